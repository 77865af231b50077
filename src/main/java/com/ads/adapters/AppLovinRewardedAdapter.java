/*
 * Loads and shows a rewarded video through AppLovin MAX, keeping per-ad-unit MaxAdCache holders
 * for instances still alive when a request times out. startRequestAd takes the ad unit id from
 * adIdVals, starts the SDK, and then either takes a loaded holder from the cache or calls loadAd
 * to build and load a new instance. Load results go through maxRewardedAdListener to notifyAdLoad,
 * which after a delay works out the child placement, the price and the report parameters, and then
 * reports success. The revenue listener reports prices. requestC2STimeOut puts the loading
 * instance into the cache, and onFinishClearCache leaves it alone after a timeout.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import com.ads.adapters.AdVideoAdzConfig;
import report.BiddingReportManager;
import com.ads.adapters.AdPlatConfigHolder;
import com.ads.adapters.AdVideoConfig;
import config.VirIdsConfig;
import gson.config.bean.local.VirIds;
import format.PriceFormatter;
import logging.AdLogger;
import com.ads.adapters.AdRevenueReporter;
import utils.MaxBiddingManager;
import com.ads.adapters.PurchaseReporter;

import java.util.HashMap;

/**
 * 描述：AppLovin c2s 激励视频
 */
public class AppLovinRewardedAdapter extends AdapterBase2 {


    public static final int ADPLAT_C2S_ID = 859; // 渠道ID
    private VirIdsConfig mVirIds = null;
    private double ecpm = 0;
    /**
     * Cleared at the start of each request and filled by setBidPlatformId; getExtraReportParameter
     * hands out this same map.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<String, Object>();
    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    private String adNetWorkName = "";
    /**
     * Set only by loadAd, so requestC2STimeOut caches only instances this adapter created itself.
     */
    private boolean isStartLoad;
    private com.applovin.mediation.ads.MaxRewardedAd rewardedAd;
    private boolean isCacheInstance; // 当前广告是否使用了缓存对象进行展示
    /**
     * Set by requestC2STimeOut to the cache holder when no creative id was known yet; the review
     * listener in loadAd passes a later id on to it.
     */
    private MaxAdReviewListener maxCreativeIdListener;
    private String mPid;
    private String childPlacementId;

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    public AppLovinRewardedAdapter(Context context, AdVideoConfig adapterConfig,
                                   AdPlatConfigHolder adPlatConfig, AdVideoAdzConfig adzConfig) {
        super(context, adapterConfig, adPlatConfig, adzConfig);
    }

    @Override
    public boolean isLoaded() {
        if (rewardedAd != null && rewardedAd.isReady()) {
            log(" isLoad true : ");
            return true;
        }
        return false;
    }

    /**
     * True only when the first adIdVals entry is not empty and the cache holds a holder for it
     * whose isLoadAds() is false; no id or no holder gives false.
     */
    @Override
    public boolean isRequestingC2SInstanceAds() {
        log("isRequestingC2SInstanceAds");
        String adId = adPlatConfig.adIdVals;
        String[] arr = adId.split(",");
        if (arr.length < 1) {
            return false;
        }
        String adUnitId = arr[0];

        if (TextUtils.isEmpty(adUnitId)) {
            return false;
        }

        //仅判断当前adUnitId的缓存即可
        MaxAdHolder maxAds = MaxAdCache.getMaxAds(adUnitId);
        if (maxAds == null) {
            return false;
        }
        return !maxAds.isLoadAds();
    }

    /**
     * Only when ecpm is below floorPrice and the network name matches the one name checked here
     * does this raise ecpm to floorPrice and return true. For example, with floorPrice 0.5 and
     * ecpm 0.2 on that network, ecpm becomes 0.5; on another network ecpm stays 0.2 and the result
     * is false.
     */
    private boolean isErrorMetaPrice(String networkName) {
        boolean isMissPrice = false;
        if (!(ecpm < floorPrice)) {
            return false;
        }

        if ("Facebook".equalsIgnoreCase(networkName)) {
            isMissPrice = true;
            ecpm = floorPrice;
        }

        return isMissPrice;
    }

    /**
     * Returns true once the SDK start has been asked for; the load or cache outcome comes later
     * through the init callback.
     */
    @Override
    public boolean startRequestAd() {
        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }

        String adId = adPlatConfig.adIdVals;
        String[] arr = adId.split(",");
        if (arr.length < 1) {
            return false;
        }
        mPid = arr[0];
        log("广告开始 pid : " + mPid);

        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // InitAtRequest must succeed before the SDK instance is used; otherwise the request fails
        // at once.
        boolean isSdkInitSuccess = AppLovinSdkManager.getInstance().InitAtRequest();
        if (!isSdkInitSuccess) {
            return false;
        }
        AppLovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");

        AppLovinSdkManager.getInstance().initSDK(ctx, "", new SdkManagerBase.InitListener() {
            @Override
            public void onInitFail(Object o) {
                log("onInitFail");
                notifyRequestAdFail("onInitFail");
            }

            // A request that has timed out or whose Activity is finishing is dropped here, so a
            // late init doesn't start a load.
            @Override
            public void onInitSucceed(Object o) {
                log("onInitSucceed");
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }

                if (isTimeOut) { // 广告已超时
                    return;
                }

                String adUnitId = mPid;
                //查询该代码位是否存在广告缓存
                MaxAdHolder maxAds = MaxAdCache.getMaxAds(adUnitId);
                // No holder means a fresh load. A holder that is loaded and has an ad is reused; a
                // holder still loading leads to neither a load nor a notice here.
                if (maxAds == null) {
                    loadAd();
                } else if (maxAds.isLoadAds() && maxAds.getRewardedAd() != null) {
                    log("存在缓存，直接使用");
                    isCacheInstance = true;
                    setStartRotaRequestTime(maxAds.getStartRotaRequestTime());
                    // The holder leaves the cache before it is reused, so no later request can
                    // take the same instance.
                    MaxAdCache.removeMaxAds(adUnitId);
                    rewardedAd = maxAds.getRewardedAd();
                    // The cached instance is pointed at this adapter's listener, so its display,
                    // click and reward events reach this adapter.
                    rewardedAd.setListener(maxRewardedAdListener);

                    //处理创意ID
                    if (!TextUtils.isEmpty(maxAds.getCreativeId())) {
                        setCreativeId(maxAds.getCreativeId());
                    } else {
                        // If the creative id has not arrived yet, the holder's listener records it
                        // on this adapter when it comes.
                        maxAds.setMaxAdReviewListener(new MaxAdReviewListener() {
                            @Override
                            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                                setCreativeId(creativeId);
                            }
                        });
                    }
                    notifyAdLoad(maxAds.getAdInfo());
                }

            }
        });
        return true;
    }

    private void loadAd() {
        isStartLoad = true;
        rewardedAd = MaxRewardedAd.getInstance(mPid, (Activity) ctx);
        MaxAmazonVideoManager.getInstance().addMaxAmazonVideo(ctx, adzConfig, rewardedAd);
        ecpm = 0;
        // The creative id is stored here and also passed to any cache holder waiting for it.
        rewardedAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                if (maxCreativeIdListener != null) {
                    maxCreativeIdListener.onCreativeIdGenerated(creativeId, ad);
                }
            }
        });
        rewardedAd.setListener(maxRewardedAdListener);
        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                log("onAdRevenuePaid ad " + ad);
                if (ad == null) {
                    return;
                }

                double revenue = ad.getRevenue();
                log("onAdRevenuePaid  singleShowPrice：" + revenue);
                AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue());

                String networkName = ad.getNetworkName();
                boolean isCanReport = false;
                // Only the AppLovin and APPLOVIN_EXCHANGE network names count as this platform's
                // own revenue; other networks are reported as child platforms.
                isCanReport = TextUtils.equals(networkName, NETWORKNAME) || TextUtils.equals(networkName, NETWORKNAME_EXCHANGE);

                boolean wfGroupResult = PurchaseReporter.canReportPurchase(ad.getRevenue(), PurchaseReporter.getAdzPlatByName(networkName), adzConfig.priceFilterMap);
                String avgPid = ReportPidResolver.getReportPid(ad, adzConfig, AppLovinRewardedAdapter.this.isBidding());
                if (wfGroupResult && ad.getRevenue() > 0) {
                    // Revenue is multiplied by one million before formatting; for example 0.0025
                    // becomes 2500.
                    String price = PriceFormatter.format(ad.getRevenue() * 1000000);
                    if (isCanReport) {
                        //上报聚合的平价信息
                        reportAdvPrice(price, 1);
                    } else {
                        //聚合的子平台价格信息
                        BiddingReportManager.getInstance().reportPrice(avgPid, price, mPid);
                    }

                    //发送联运上报
                    reportUnionAdvPrice(price);
                }

                // This bean is built and reported for every non-null ad, even when the price
                // report above is skipped; wfGroupResult goes with it.
                AdRevenueReporter.AdRevenueBean adsRevenueBean = new AdRevenueReporter.AdRevenueBean(ad.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, networkName, 0);
                adsRevenueBean.setPrecisionTypeStr(ad.getRevenuePrecision());
                reportMaxValue(adsRevenueBean, isCanReport, avgPid, wfGroupResult);
            }
        });
        rewardedAd.loadAd();//加载广告
        // The request time is recorded after loadAd has been called, and requestC2STimeOut copies
        // it into a cache holder.
        setRotaRequestTime();
        reportChildBidRequest();
        reportUnionBidRequest();
    }

    /**
     * Runs 2000 ms later on the main thread and reads the creativeId field only then, so an id
     * that arrives soon after the revenue is still included.
     */
    private void reportMaxValue(final AdRevenueReporter.AdRevenueBean adsRevenueBean, final boolean isCanReport, final String avgPid, final boolean wfGroupResult) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The primary id is always this adapter's own; the second id is the child
                // platform's for other networks.
                adsRevenueBean.setCreativeIdPrimary(creativeId);
                if (isCanReport) {
                    adsRevenueBean.setCreativeId(creativeId);
                } else {
                    // This local variable shadows the field. The child platform's creative ID
                    // comes from BiddingReportManager.
                    String creativeId = BiddingReportManager.getInstance().getCreativeId(avgPid);
                    adsRevenueBean.setCreativeId(creativeId);
                }
                AdRevenueReporter.getInstance().reportMaxAppPurchase(adsRevenueBean, wfGroupResult);
            }
        }, 2000);
    }

    /**
     * Used by new instances and by reused cached instances, so both kinds report through the same
     * notify calls.
     */
    public MaxRewardedAdListener maxRewardedAdListener = new MaxRewardedAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            log(" onAdLoaded");
            notifyAdLoad(ad);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            log("onAdLoadFailed: " + error.getMessage());
            notifyRequestAdFail(error.getMessage());
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            log(" onAdDisplayed");
            notifyVideoStarted();

            // This extra event is sent only for instances taken from the cache.
            if (isCacheInstance) {
                adsOnAdTimeOutShowNewEvent(200);
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            log(" onAdHidden");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            log("  onAdClicked : ");
            notifyClickAd();
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            log("  onAdDisplayFailed : ");
            notifyShowAdError(error.getCode(), error.getMessage());
        }

        @Override
        public void onRewardedVideoStarted(MaxAd ad) {
            log("onRewardedVideoStarted");
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd ad) {
            log(" onRewardedVideoCompleted");
        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            log(" onUserRewarded");
            // Completion is reported only once the reward is given, and always right before the
            // reward notice.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }
    };

    /**
     * A null ad returns quietly with no success or failure notice; otherwise the work runs 500 ms
     * later on the main thread.
     */
    private void notifyAdLoad(final MaxAd maxAd) {
        log("notifyAdLoad");
        if (maxAd == null) {
            return;
        }

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null name becomes empty, because setBidPlatformId switches on this string and
                // a null would throw.
                String networkName = maxAd.getNetworkName() != null ? maxAd.getNetworkName() : "";
                log(" Video Loaded name : " + networkName + " pid " + maxAd.getNetworkPlacement());
                childPlacementId = MaxBiddingManager.getInstance().getMaxBiddingReportPid(networkName, maxAd.getNetworkPlacement(), adzConfig,mPid);
                // mVirIds must be set before setBidPlatformId below, which reads it for child
                // networks.
                mVirIds = MaxBiddingManager.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
                ecpm = maxAd.getRevenue();
                // isErrorMetaPrice may raise ecpm to the floor. A missing or zero price reports a
                // filled-value event with the raw revenue and records the network name that
                // getAdNetworkName returns.
                boolean isMissPrice = isErrorMetaPrice(networkName);//预估价格忽略
                if (isMissPrice || ecpm <= 0) {//没有预估价格
                    reportFilledValueEvent(networkName, childPlacementId, maxAd.getRevenue());
                    adNetWorkName = networkName;
                }

                setBidPlatformId(networkName);
                notifyRequestAdSuccess(ecpm);

                reportUnionBidRequestSuccess(ecpm);
            }
        }, 500);
    }

    /**
     * Own-network loads only allow data reports. The exchange name adds fixed platform parameters.
     * Any other name turns data reports off; with no VirIds it also turns off bidding reports and
     * adds no parameters, and otherwise bidding reports follow VirIds.bidding == 1 and the VirIds
     * values fill the map.
     */
    private void setBidPlatformId(String name) {
        boolean isBidding = false;
        switch (name) {
            case NETWORKNAME:
                canReportData = true;
                break;
            case NETWORKNAME_EXCHANGE:
                extraReportParameter.put("platformId", 871);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                canReportData = true;
                break;
            default:
                canReportData = false;
                if (mVirIds == null) {
                    canReportBidding = false;
                    return;
                } else if (mVirIds.bidding == 1) {
                    isBidding = true;
                }
                canReportBidding = isBidding;
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;
        }
    }

    /**
     * Sends a bid-request report for each virtual id whose bidding flag is 1; a null or empty list
     * sends none.
     */
    public void reportChildBidRequest() {
        if (adPlatConfig.admobPlatVirIds != null && !adPlatConfig.admobPlatVirIds.isEmpty()) {
            for (VirIds virIds : adPlatConfig.admobPlatVirIds) {
                if (virIds.getBidding() == 1) {
                    reportBidPriceRequest(virIds.getPlatformId(), virIds.getAdzPlat(), virIds.getVirId(), 3, adPlatConfig.platId);
                }
            }
        }
    }

    /**
     * When loadAd has run, the loading instance is saved in MaxAdCache under mPid together with
     * its request time, so a later request for the same unit can reuse it.
     */
    @Override
    public void requestC2STimeOut() {
        log("requestC2STimeOut isStartLoad " + isStartLoad + " rewardedAd " + rewardedAd);
        if (isStartLoad && rewardedAd != null) {
            //保存当前实例
            String adUnitId = mPid;
            MaxAdHolder maxAds = new MaxAdHolder(adUnitId, rewardedAd);
            //保存刷新时间
            maxAds.setStartRotaRequestTime(getStartRotaRequestTime());
            if (!TextUtils.isEmpty(creativeId)) {
                maxAds.setCreativeId(creativeId);
            } else {
                // Without a creative id, the holder becomes the forwarding target in loadAd's
                // review listener and gets the id when it is generated.
                maxCreativeIdListener = maxAds;
            }
            //添加至缓存
            MaxAdCache.putMaxAds(adUnitId, maxAds);
        }
    }

    @Override
    public int getMediationType() {
        return 3;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // The bidding price is saved for childPlacementId before the show, using the value set in
        // notifyAdLoad.
        BiddingReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardedAd != null && rewardedAd.isReady()) {
                    rewardedAd.showAd();
                }
            }
        });
    }

    @Override
    public String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // After a timeout the instance and its listener are kept, because requestC2STimeOut may
        // have placed the same instance in the cache.
        if (rewardedAd != null && !isTimeOut) {
            rewardedAd.setListener(null);
            rewardedAd = null;
        }
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Max C2S Video ";
        AdLogger.LogDByDebug(tag + msg);
    }
}
