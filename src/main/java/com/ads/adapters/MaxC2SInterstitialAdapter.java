/*
 * Loads and shows an AppLovin MAX interstitial as a client-side bidding entry, and forwards load,
 * show, click and revenue events to the full-screen base adapter and the report managers.
 * startRequestAd takes the first configured id as the MAX unit id and initialises AppLovin. It
 * then either takes over an ad left in MaxAdCache by an earlier timed-out request, or creates a
 * new one in loadAd. When a request times out, requestC2STimeOut stores the pending ad under the
 * key pid plus "_" plus the zone key so the next request can reuse it. On load, notifyAdLoad
 * resolves the winning child placement, price and report parameters before reporting success.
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
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import format.PriceFormatter;
import gson.config.bean.local.VirIds;
import report.BiddingReportManager;
import com.ads.adapters.AdRevenueReporter;
import com.ads.adapters.PurchaseReporter;
import utils.MaxBiddingManager;

import java.util.HashMap;
import java.util.List;

/**
 * applovin max c2s 插屏广告
 **/
public class MaxC2SInterstitialAdapter extends BaseFullScreenAdapter {

    public final static int ADPLAT_C2S_ID = 859;// 广告平台ID
    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";

    private String mPid;
    private MaxInterstitialAd interstitialAd;// 插屏广告实例
    /**
     * isStartLoad becomes true once loadAd has run, and requestC2STimeOut caches an ad only in
     * that case. isCacheInstance marks an ad taken over from the cache, for which onAdDisplayed
     * sends an extra event.
     */
    private boolean isStartLoad,isCacheInstance;
    private config.VirIdsConfig mVirIds = null;
    private String childPlacementId;
    /**
     * Cleared at the start of each request and filled by setBidPlatformId once an ad loads.
     * getExtraReportParameter hands this same map to callers.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    private double ecpm = 0;
    private String adNetWorkName = "";

    public MaxC2SInterstitialAdapter(Context ctx, config.AdSlotConfig adSlotConfig, config.AdzConfig adzConfig,
                                     listeners.AdCoreListener coreListener) {
        super(ctx, adSlotConfig, adzConfig, coreListener);
    }

    /**
     * A Facebook-sourced price below the floor (name compared ignoring case) is raised to
     * floorPrice. For example, ecpm 0.5 with floorPrice 1.2 and source "facebook" becomes 1.2 and
     * the method returns true. Any other case leaves ecpm unchanged.
     */
    private boolean isErrorMetaPrice(String sourceName) {
        if (ecpm < floorPrice && "Facebook".equalsIgnoreCase(sourceName)) {
            ecpm = floorPrice;
            return true;
        }
        return false;
    }

    private void loadAd() {
        isStartLoad = true;
        interstitialAd = new MaxInterstitialAd(mPid, (Activity) ctx);
        AmazonBannerManager.getInstance().addMaxAmazonInterstitial(ctx,adzConfig,interstitialAd);
        // ecpm is reset so a price from an earlier load is not carried into this one.
        ecpm = 0;
        interstitialAd.setListener(maxAdListener);
        // The creative id is stored on the adapter and also forwarded to maxCreativeIdListener.
        // requestC2STimeOut sets that listener to the cache entry when no id had arrived yet.
        interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                log("creativeId:"+s);
                setCreativeId(s);
                if(maxCreativeIdListener != null){
                    maxCreativeIdListener.onCreativeIdGenerated(s,maxAd);
                }
            }
        });
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                log("onAdRevenuePaid " + ad);
                if (ad != null) {
                    double singleShowPrice = ad.getRevenue();
                    log("onAdRevenuePaid  singleShowPrice：" + singleShowPrice);
                    // 回调ecpm
                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue());
                    String adNetworkName = ad.getNetworkName();
                    // Revenue from AppLovin's own networks is reported through reportAdvPrice.
                    // Revenue from any other network goes to BiddingReportManager under the
                    // resolved report pid.
                    boolean canReport = TextUtils.equals(adNetworkName, NETWORKNAME) || TextUtils.equals(adNetworkName, NETWORKNAME_EXCHANGE);
                    boolean canReportPurchase = PurchaseReporter.canReportPurchase(ad.getRevenue(),
                            PurchaseReporter.getAdzPlatByName(adNetworkName),adzConfig.priceFilterMap);
                    String platAdzType = ReportPidResolver.getReportPid(ad, adzConfig,isBidding());
                    if (canReportPurchase && ad.getRevenue() > 0) {
                        // Revenue is scaled by one million before formatting; for example, 0.0025
                        // becomes 2500. The price is reported only when the purchase filter allows
                        // it and revenue is positive.
                        String precision = PriceFormatter.formatPrice(ad.getRevenue() * 1E06);
                        if (canReport) {
                            reportAdvPrice(precision, 1);
                        } else {
                            BiddingReportManager.getInstance().reportPrice(platAdzType,precision,mPid);
                        }
                        reportUnionAdvPrice(precision);
                    }
                    AdRevenueReporter.AdsRevenueBean revenueBean = new AdRevenueReporter.AdsRevenueBean(ad.getRevenue(), adPlatConfig.platId,
                            getNewEventAdzCode(), adNetworkName, isIntToVideo()?1:-1);
                    revenueBean.setPrecisionTypeStr(ad.getRevenuePrecision());
                    reportMaxValue(revenueBean,canReport,platAdzType,canReportPurchase);
                }
            }
        });
        interstitialAd.loadAd();
        // The request time and the bid-request reports are recorded only after loadAd has been
        // called on the SDK.
        setRotaRequestTime();
        reportChildBidRequest();
        reportUnionBidRequest();
    }

    private void log(String s) {
        String logString = adPlatConfig.platId + "------Max C2S Interstitial " + s;
        logging.AdLogger.LogDByDebug(logString);
    }

    /**
     * A null ad is ignored, so no success notification is sent for it.
     */
    private void notifyAdLoad(MaxAd ad){
        if(ad == null){
            return;
        }
        // 延时500ms后处理加载结果
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                String hitSdkName = "";
                if(ad.getNetworkName() != null) {
                    hitSdkName = ad.getNetworkName();
                }
                log(" Inter Loaded name : " + hitSdkName +" pid "+ad.getNetworkPlacement());

                // Maps the winning network and its placement to the child placement id, then looks
                // up that placement's virtual-id config. Both values are used later by
                // setBidPlatformId and startShowAd.
                childPlacementId = MaxBiddingManager.getInstance().getMaxBiddingReportPid(hitSdkName, ad.getNetworkPlacement(), adzConfig,mPid);
                mVirIds = MaxBiddingManager.getInstance().getMaxVirIdsByUnitid(childPlacementId,mPid);
                ecpm = ad.getRevenue();

                // isErrorMetaPrice runs first and may raise ecpm. For example, a Facebook ad with
                // revenue 0 and floor 1.0 ends with ecpm 1.0. Only in these corrected or
                // non-positive cases is adNetWorkName set; otherwise getAdNetworkName keeps
                // returning an empty string.
                if (isErrorMetaPrice(hitSdkName) || ecpm <= 0) {
                    reportFilledValueEvent(hitSdkName,childPlacementId,ad.getRevenue());
                    adNetWorkName = hitSdkName;
                }
                setBidPlatformId(hitSdkName);
                notifyRequestAdSuccess(ecpm);
                reportUnionBidRequestSuccess(ecpm);
            }
        }, 500);
    }

    /**
     * Runs 2 s later and reads creativeId when it runs, not when revenue arrived, so an id
     * generated after the revenue callback is still included.
     */
    private void reportMaxValue(final AdRevenueReporter.AdsRevenueBean revenueBean, final boolean canReport,
                                final String map, boolean canReportPurchase){
        // 延时2s后上报
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                revenueBean.setCreativeIdPrimary(creativeId);
                if (canReport) {
                    revenueBean.setCreativeId(creativeId);
                } else {
                    String creative = BiddingReportManager.getInstance().getCreativeId(map);
                    revenueBean.setCreativeId(creative);
                }
                AdRevenueReporter.getInstance().reportMaxAppPurchase(revenueBean,canReportPurchase);
            }
        },2000);
    }

    /** Max 广告适配回调类 */
    public MaxAdListener maxAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            log(" onAdLoaded ");
            notifyAdLoad(ad);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            log(" onAdDisplayed ");
            notifyShowAd();
            // An ad taken over from the cache also fires adsOnAdTimeOutShowNewEvent with 200 when
            // displayed.
            if(isCacheInstance){
                adsOnAdTimeOutShowNewEvent(200);
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            log(" onAdHidden ");
            notifyCloseAd();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            log(" onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            log(" onAdLoadFailed : " + error.getMessage());
            notifyRequestAdFail(error.getMessage());
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            log(" onAdDisplayFailed :"  + error.getMessage());
            notifyShowAdError(error.getCode(),error.getMessage());
        }
    };

    private MaxAdReviewListener maxCreativeIdListener;

    /**
     * Returns true only when the cache holds an entry for the first id plus the zone key and that
     * entry has not finished loading. A missing entry or a loaded entry gives false.
     */
    @Override
    public boolean isRequestingC2SInstanceAds() {
        log("isRequestingC2SInstanceAds");
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 1) {
            return false;
        }
        String fistId = adIds[0];
        if (TextUtils.isEmpty(fistId)) {
            return false;
        }
        CachedMaxAd maxAds = MaxAdCache.getMaxAds(fistId + "_" + getPlatAdzCodeAdzTypeKey());
        if(maxAds == null){
            return false;
        }else{
            return !maxAds.isLoadAds();
        }
    }

    @Override
    public boolean isLoaded() {
        if (interstitialAd != null && interstitialAd.isReady()) {
            log(" isInterstitialReady true : ");
            return true;
        }
        return false;
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // After a timeout the instance keeps its listener, because requestC2STimeOut may have
        // handed it to MaxAdCache.
        if (interstitialAd != null && !isTimeOut) {
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        // Report parameters from a previous load are dropped before a new request starts.
        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 1) {
            return false;
        }
        mPid = adIds[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        if(!AppLovinSdkManager.getInstance().InitAtRequest()){
            return false;
        }
        // The mediation provider is set to "max" before SDK init so that loads go through MAX
        // mediation.
        AppLovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
        AppLovinSdkManager.getInstance().initSDK(ctx, "",  new BaseSdkInitManager.InitCallback2() {
            @Override
            public void onInitSucceed(Object o) {
                log("onInitSucceed");
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                // Once the request has timed out, init success neither loads nor reuses an ad.
                if (!isTimeOut) {
                    String key = mPid + "_" + getPlatAdzCodeAdzTypeKey();
                    CachedMaxAd maxAds = MaxAdCache.getMaxAds(key);
                    // An entry that is still loading, or that has no ad instance, stays in the
                    // cache and starts no new load here.
                    if(maxAds == null){
                        loadAd();
                    }else{
                        if(maxAds.isLoadAds() && maxAds.getInterstitialAd() != null){
                            log("存在缓存，直接使用");
                            isCacheInstance = true;
                            // The entry is removed from the cache so no other request can take the
                            // same ad. The listener is re-attached so callbacks reach this
                            // adapter.
                            MaxAdCache.removeMaxAds(key);
                            setStartRotaRequestTime(maxAds.getStartRotaRequestTime());
                            interstitialAd = maxAds.getInterstitialAd();
                            // 重新设置回调监听
                            interstitialAd.setListener(maxAdListener);

                            if(!TextUtils.isEmpty(maxAds.getCreativeId())){
                                setCreativeId(maxAds.getCreativeId());
                            }else{
                                // With no creative id yet, a listener on the cache entry passes
                                // the id to this adapter when it is generated.
                                maxAds.setMaxAdReviewListener(new MaxAdReviewListener() {
                                    @Override
                                    public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                                        setCreativeId(s);
                                    }
                                });
                            }
                            notifyAdLoad(maxAds.getAdInfo());
                        }
                    }
                }
            }

            @Override
            public void onInitFail(Object o) {
                log("onInitFail");
                notifyRequestAdFail("onInitFail");
            }
        });
        return true;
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
        // The bidding price, lose price and lose platform are saved under the child placement
        // before showing.
        BiddingReportManager.getInstance().saveBiddingPrice(childPlacementId,
                getAdPrice(),getLosePrice(),getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ad is shown only if it is still ready when the UI thread runs this.
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }
            }
        });
    }

    /**
     * Sends one bid-request report for each configured virtual id whose bidding flag is 1, marked
     * as sub-platform 3 under this adapter's platform id.
     */
    public void reportChildBidRequest(){
        List<VirIds> admobPlatVirIds = adPlatConfig.admobPlatVirIds;
        if(admobPlatVirIds != null && !admobPlatVirIds.isEmpty()) {
            for (VirIds vir :admobPlatVirIds){
                if(vir.getBidding() == 1){
                    reportBidPriceRequest(vir.getPlatformId(),vir.getAdzPlat(),vir.getVirId(),
                            3,adPlatConfig.platId);
                }
            }
        }
    }

    @Override
    public String getAdNetworkName() {
        return adNetWorkName;
    }

    private void setBidPlatformId(String networkName) {
        // networkName is never null here because notifyAdLoad substitutes an empty string, which
        // matters since a switch on a null String throws NullPointerException. Any network other
        // than the two AppLovin names turns off canReportData and takes its bidding flag and
        // report parameters from mVirIds.
        switch (networkName) {
            default:
                canReportData = false;
                if (mVirIds == null) {
                    canReportBidding = false;
                } else {
                    canReportBidding = mVirIds.bidding == 1;
                    extraReportParameter.put("platformId", mVirIds.platformId);
                    extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                    extraReportParameter.put("adIdVals", mVirIds.virId);
                    extraReportParameter.put("isSubPlat", 3);
                    extraReportParameter.put("pPlatId", adPlatConfig.platId);
                }
                break;
            // applovin
            case NETWORKNAME:
                canReportData = true;
                break;
            // Exchange fills are reported as platform 871 while still allowing data reports.
            case NETWORKNAME_EXCHANGE:
                extraReportParameter.put("platformId", 871);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                canReportData = true;
                break;
        }
    }

    @Override
    public void requestC2STimeOut() {
        log("requestC2STimeOut isStartLoad "+isStartLoad+" interstitialAd "+interstitialAd);
        // Only an ad whose load was started is parked in the cache, together with the original
        // request start time.
        if(isStartLoad && interstitialAd != null){
            String key = mPid + "_" + getPlatAdzCodeAdzTypeKey();
            CachedMaxAd cachedMaxAd = new CachedMaxAd(key,interstitialAd);
            cachedMaxAd.setStartRotaRequestTime(getStartRotaRequestTime());
            if(!TextUtils.isEmpty(creativeId)){
                cachedMaxAd.setCreativeId(creativeId);
            }else{
                // The cache entry becomes the review listener, so a creative id generated after
                // the timeout still reaches it through the listener set in loadAd.
                maxCreativeIdListener = cachedMaxAd;
            }
            MaxAdCache.putMaxAds(key,cachedMaxAd);
        }
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

}
