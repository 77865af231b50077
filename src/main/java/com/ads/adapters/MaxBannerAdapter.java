/*
 * Wraps an AppLovin MAX banner view as a banner adapter. startRequestAd checks the ad id, the
 * activity and the SDK state, then builds a MaxAdView with review, load and revenue listeners,
 * sizes it adaptively and starts a single load with auto-refresh stopped. The load callback
 * records the serving network, its reporting placement and virtual ids, and the revenue as the
 * price. It then reports success either as a bid with that price or as a waterfall fill.
 * startShowAd later adds the view on the UI thread, while revenue is reported from the revenue
 * callback or, for the network named in ZMaticooNetWorkName, only once both the display and
 * revenue callbacks have arrived.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.common.common.utils.CommonUtil;

import config.AdsStatusListener;
import config.AdzConfig;
import config.VirIdsConfig;
import k2.AdBannerCoreListener;
import format.PriceFormatter;
import gson.config.bean.local.VirIds;
import report.BiddingReportManager;
import logging.AdLogger;
import com.ads.adapters.AdRevenueReporter;
import com.ads.adapters.AdRevenueReporter.AdsRevenueBean;
import util.AdsUtil;
import utils.MaxBiddingManager;

import java.util.HashMap;
import java.util.List;

public class MaxBannerAdapter extends BaseBannerAdapter {

    public static final int ADPLAT_ID = 760;
    public static final int ADPLAT_C2S_ID = 859;
    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";

    // 广告 id
    private String mPid;

    /**
     * Height in pixels, computed in startRequestAd from the adaptive banner height in dp and used
     * as the layout height in showBannerView.
     */
    private int mBannerHeight;

    private MaxAdView bannerAdView;

    /**
     * Resolved in onAdLoaded and later used as the key when startShowAd saves the bid prices and
     * when reportAdsRevenue fetches creative ids.
     */
    private String childPlacementId; //子平台广告位id，用于上报
    private VirIdsConfig mVirIds = null;//子平台虚拟id

    /**
     * Reset to 0 on each request and set from getRevenue on load; isErrorMetaPrice may raise it to
     * the floor or configured price, and getSDKPrice returns it.
     */
    private double ecpm = 0;//价格

    /**
     * Makes sure only the first load or fail callback of a request is acted on; it is reset in
     * startRequestAd.
     */
    private boolean isLoadBack; //是否已经返回状态
    /**
     * Keeps the previous value when the SDK gives a null network name; it drives the price
     * correction, the platform id reporting and the bottom margin in showBannerView.
     */
    private String mBannerLoadName = "";

    /**
     * Set only when the price was corrected or is not positive; otherwise it stays empty for the
     * request.
     */
    private String adNetWorkName = "";

    /**
     * Last ad passed to onAdRevenuePaid, read later by reportJhAdvPrice when the display callback
     * arrives.
     */
    private MaxAd maxRevenueAd = null;

    private String ZMaticooNetWorkName = "ZMaticoo";

    /**
     * Replaced with a fresh map on every request, so keys written for an earlier network do not
     * carry into the next report.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();


    public MaxBannerAdapter(ViewGroup parentView, Context ctx, AdsStatusListener listener, AdzConfig adzUnit, AdBannerCoreListener coreListener) {
        super(parentView, ctx, listener, adzUnit, coreListener);
    }

    @Override
    public int getMediationType() {
        return 3;
    }

    /**
     * Uses the floor price in bidding mode and the configured price otherwise, and only corrects
     * ads whose network name equals "Facebook", ignoring case. For example, with a floor of 0.5
     * and an SDK revenue of 0.2 from that network, ecpm becomes 0.5 and the method returns true.
     * From any other network, ecpm stays 0.2 and the method returns false.
     */
    private boolean isErrorMetaPrice() {
        double price2;
        if (isBidding()) {
            price2 = floorPrice;
        } else {
            price2 = adPlatConfig.price;
        }

        if (ecpm < price2 && "Facebook".equalsIgnoreCase(mBannerLoadName)) {
            ecpm = price2;
            return true;
        }
        return false;
    }

    /**
     * Prefixes each debug message with the platform id and a C2S marker in bidding mode.
     */
    private void log(String msg) {
        if (isBidding()) {
            AdLogger.LogDByDebug(adPlatConfig.platId + "------Max C2S Banner " + msg);
        } else {
            AdLogger.LogDByDebug(adPlatConfig.platId + "------Max Banner " + msg);
        }
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public String getAdNetworkName() {
        return adNetWorkName ;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public double getSDKPrice() {
        return ecpm;
    }

    /**
     * Removes the view from rootView before destroying it and clears the listener first, so no
     * load callback reaches this adapter afterwards. The field is nulled because the callbacks and
     * showBannerView check it for null.
     */
    @Override
    public void onFinishClearCache() {
        if (null != rootView) {
            if (bannerAdView != null) {
                rootView.removeView(bannerAdView);
            }
        }

        if (bannerAdView != null) {
            bannerAdView.setListener(null);
            bannerAdView.destroy();
            bannerAdView.removeAllViews();
            bannerAdView = null;
        }
    }

    /**
     * Hides the view rather than destroying it, so onResume can show the same loaded banner again.
     */
    @Override
    public void onPause() {
        if (null != bannerAdView) {
            bannerAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        if (null != bannerAdView) {
            bannerAdView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false without loading when the first id is empty, the activity is missing or
     * finishing, or the SDK is not ready. When the SDK is not yet initialized, it starts
     * initialization and still returns false, so only a later request can load. A true result only
     * means loadAd was issued; the outcome arrives through the listener.
     */
    @Override
    public boolean startRequestAd() {
        // Only the first comma-separated id is used: "abc,def" gives "abc". An empty string yields
        // a single empty entry, which the isEmpty check below rejects.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 1) {
            return false;
        }
        mPid = adIds[0];
        log("广告开始 pid : "+ mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (!AppLovinSdkManager.getInstance().InitAtRequest()) {
            return false;
        }

        if (!AppLovinSdkManager.getInstance().isInit()) {
            AppLovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
            AppLovinSdkManager.getInstance().initSDK(ctx, "", null);
            return false;
        }

        setCreativeId("");

        // Per-request state is cleared before the new view exists, so prices, names and report
        // parameters from the previous load cannot leak into this one.
        isLoadBack = false;
        ecpm = 0;
        adNetWorkName = "";
        extraReportParameter = new HashMap<>();

        bannerAdView = new MaxAdView(mPid, (Activity) ctx);

        // The creative id stored here is read again when reportMaxValue runs.
        bannerAdView.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                log("creativeId:" + s);
                setCreativeId(s);
            }
        });

        bannerAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd maxAd) {
                // banner ad is expanded, can be ignored
                log(" Banner onAdExpanded : " );
            }

            @Override
            public void onAdCollapsed(MaxAd maxAd) {
                //banner ad is collapsed, can be ignored
                log(" Banner onAdCollapsed : " );
            }

            @Override
            public void onAdLoaded(final MaxAd maxAd) {
                log(" Banner onAdLoaded : " );
                // Ignores callbacks that arrive after teardown, when the view is null, or after a
                // result was already taken, so success is never reported twice for one request.
                if (bannerAdView == null || isLoadBack) {
                    return;
                }
                isLoadBack = true;

                if (maxAd.getNetworkName() != null) {
                    mBannerLoadName = maxAd.getNetworkName();
                }

                log(" Banner Loaded name : "+ mBannerLoadName + " pid "+maxAd.getNetworkPlacement());
                // The reporting placement is derived from the loaded network and its placement;
                // the virtual id config looked up from it is what setBidPlatformId reads below.
                childPlacementId = MaxBiddingManager.getInstance().getMaxBiddingReportPid(mBannerLoadName, maxAd.getNetworkPlacement(), adzConfig, mPid);
                mVirIds = MaxBiddingManager.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
                ecpm = maxAd.getRevenue();

                // isErrorMetaPrice runs first on every load, so ecpm may already be raised here.
                // When the price was corrected or the revenue is zero or negative, a filled-value
                // event carries the raw SDK revenue and adNetWorkName is set.
                if (isErrorMetaPrice() || ecpm <= 0) {
                    reportFilledValueEvent(mBannerLoadName, childPlacementId, maxAd.getRevenue());
                    adNetWorkName = mBannerLoadName;
                }

                // Bidding mode passes the possibly corrected ecpm as the bid price; waterfall mode
                // reports the fill without a price.
                if (isBidding()) {
                    setBidPlatformId(mBannerLoadName);
                    notifyRequestAdSuccess(ecpm);
                    reportUnionBidRequestSuccess(ecpm);
                } else {
                    setWFPlatformId(mBannerLoadName);
                    notifyRequestAdSuccess();
                }
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                log(" Banner onAdLoadFailed code: " +maxError.getCode() +" msg: "+maxError.getMessage());
                // Uses the same one-result guard as onAdLoaded. In waterfall mode the request is
                // reported here, whereas on success setWFPlatformId reports it only for
                // NETWORKNAME and NETWORKNAME_EXCHANGE.
                if (isLoadBack) {
                    return;
                }
                isLoadBack = true;
                if (!isBidding()) {
                    reportRequestAd();
                }
                notifyRequestAdFail("" + maxError.getCode());
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                log(" Banner onAdDisplayed : " );
                // Marks the display first, because reportJhAdvPrice only reports after both the
                // display and revenue flags are set.
                setSdkShowCallback(true);
                reportJhAdvPrice();

            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                log(" Banner onAdHidden : " );
                notifyCloseAd();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                log(" Banner onAdClicked : " );
                notifyClickAd();

            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                log(" Banner onAdDisplayFailed : " );
                notifyShowAdError(maxError.getCode(), maxError.getMessage());
            }
        });
        bannerAdView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                log("onAdRevenuePaid " + maxAd);
                setSdkRevenueCallback(true);
                maxRevenueAd = maxAd;
                if (maxAd != null) {
                    if (TextUtils.equals(maxAd.getNetworkName(), ZMaticooNetWorkName)) {
                        if (isSdkShowCallback()) {
                            reportJhAdvPrice();
                        }
                    } else {
                        log("缓存平台非Zmaticoo 直接上报价格新事件");
                        reportAdsRevenue(maxAd);
                    }
                }
            }
        });

        // Portrait uses the adaptive height for the activity's width, and landscape uses the
        // height for a 360 dp width, matching the 360 dp layout width in showBannerView. The dp
        // height is then converted to pixels.
        int heightDp;
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            heightDp = MaxAdFormat.BANNER.getAdaptiveSize((Activity) ctx).getHeight();
        } else {
            heightDp = MaxAdFormat.BANNER.getAdaptiveSize(360, ctx).getHeight();
        }
        mBannerHeight = AppLovinSdkUtils.dpToPx(ctx, heightDp);
        bannerAdView.setExtraParameter("adaptive_banner", "true");

        AmazonBannerManager.getInstance().addMaxAmazonBanner(ctx, adzConfig, bannerAdView);

        if (isBidding()) {
            reportChildBidRequest();
            reportUnionBidRequest();
        } else {
            reportUnionRequest();
        }

        // Auto-refresh is stopped before loadAd, so the view does not fetch new ads on its own and
        // each new ad needs another startRequestAd.
        stopBannerRefresh();


        if (bannerAdView == null) {
            return false;
        }

        bannerAdView.loadAd();
        setRotaRequestTime();

        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        BiddingReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showBannerView();
            }
        });

    }

    /**
     * Portrait fills the parent width, and landscape uses a fixed 360 dp width; both are centered
     * horizontally at mBannerHeight. Only the two listed network names get the extra bottom
     * margin.
     */
    private void showBannerView() {
        RelativeLayout.LayoutParams layoutParams;
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mBannerHeight);

        } else {
            layoutParams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 360), mBannerHeight);
        }
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        if ("Google Admob".equalsIgnoreCase(mBannerLoadName) || "Google Ad Manager".equalsIgnoreCase(mBannerLoadName)) {
            layoutParams.bottomMargin = AdsUtil.getAdmobBannerBottomMargin();
        }

        if (bannerAdView == null) {
            return;
        }

        addAdView(bannerAdView, layoutParams);
        notifyShowAd();
    }

    @Override
    public void reportJhAdvPrice() {
        log("reportJhAdvPrice isSdkRevenueCallback " + isSdkRevenueCallback() + " isSdkShowCallback " + isSdkShowCallback() + " maxRevenueAd " + maxRevenueAd);
        MaxAd maxAd = maxRevenueAd;

        if (isSdkRevenueCallback() && maxAd != null) {
            setSdkRevenueCallback(false);
            if (TextUtils.equals(maxAd.getNetworkName(), ZMaticooNetWorkName)) {
                reportAdsRevenue(maxAd);
            }
        }
    }

    /**
     * Forwards the revenue to AdsManager, then checks the price filter configured for the network.
     * The purchase price is only sent when the filter allows it, the revenue is positive, and
     * either the display happened or the network is not the one in ZMaticooNetWorkName. A revenue
     * of 0.0025 passes 2500 to the formatter.
     */
    private void reportAdsRevenue(MaxAd maxAd) {
        AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, maxAd.getRevenue());

        String network = maxAd.getNetworkName();
        boolean canPurchase = AdsUtil.canReportPurchase(maxAd.getRevenue(), AdsUtil.getAdzPlatByName(network), adzConfig.priceFilterMap);
        boolean isAdchina = false;

        if (TextUtils.equals(network, NETWORKNAME) || TextUtils.equals(network, NETWORKNAME_EXCHANGE)) {
            isAdchina = true;
        }

        String pid = ReportPidResolver.getReportPid(maxAd, adzConfig, isBidding());

        if (canPurchase && maxAd.getRevenue() > 0 && (isSdkShowCallback() || !TextUtils.equals(ZMaticooNetWorkName, network))) {
            String preEcpm = PriceFormatter.format(maxAd.getRevenue() * 1000000);
            // NETWORKNAME and NETWORKNAME_EXCHANGE ads use reportAdvPrice directly, while other
            // networks go through BiddingReportManager, keyed by the resolved report pid.
            if (isAdchina) {
                reportAdvPrice(preEcpm, 1);
            } else {
                BiddingReportManager.getInstance().reportPrice(pid, preEcpm, mPid);
            }

            reportUnionAdvPrice(preEcpm);
        }

        // The revenue bean is always built and sent, but it is marked invalid when no display
        // callback has been seen.
        AdsRevenueBean data = new AdsRevenueBean(maxAd.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, network);
        data.setInvalidRevenue(!isSdkShowCallback());
        data.setPrecisionTypeStr(maxAd.getRevenuePrecision());

        reportMaxValue(data, isAdchina, pid, canPurchase);

    }

    /**
     * Creative ids are read when the runnable runs, 2000 ms after posting on the main looper, not
     * when it is posted. NETWORKNAME and NETWORKNAME_EXCHANGE ads use the review listener's id,
     * and other networks use the id stored for pid.
     */
    private void reportMaxValue(AdsRevenueBean adsRevenueBean, boolean isAdchina, String pid, boolean canPurchase) {

        Handler mHanlder = new Handler(Looper.getMainLooper());
        mHanlder.postDelayed(new Runnable() {
            @Override
            public void run() {
                adsRevenueBean.setCreativeIdPrimary(creativeId);
                if (isAdchina) {
                    adsRevenueBean.setCreativeId(creativeId);
                } else {
                    String innerCreativeId = BiddingReportManager.getInstance().getCreativeId(pid);
                    adsRevenueBean.setCreativeId(innerCreativeId);
                }

                AdRevenueReporter.getInstance().reportMaxAppPurchase(adsRevenueBean, canPurchase);
            }
        }, 2000);
    }

    /**
     * For NETWORKNAME, data reporting is allowed. NETWORKNAME_EXCHANGE also adds a fixed
     * platformId. Any other network disables data reporting, and bid reporting depends on the
     * virtual id config. For example, with mVirIds null, canReportBidding is false and no extra
     * parameters are added. With bidding set to 1, bid reporting is enabled and the virtual ids
     * fill the parameters.
     */
    private void setBidPlatformId(String mediationName) {
        switch (mediationName) {
            case NETWORKNAME:
                canReportData = true;
                break;
            case NETWORKNAME_EXCHANGE:
                canReportData = true;
                extraReportParameter.put("platformId", 871);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;

            default:
                // 子平台：按虚拟id上报竞价
                canReportData = false;
                if (mVirIds == null) {
                    canReportBidding = false;
                } else {
                    if (mVirIds.bidding == 1) {
                        canReportBidding = true;
                    } else {
                        canReportBidding = false;
                    }
                    extraReportParameter.put("platformId", mVirIds.platformId);
                    extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                    extraReportParameter.put("adIdVals", mVirIds.virId);
                    extraReportParameter.put("isSubPlat", 3);
                    extraReportParameter.put("pPlatId", adPlatConfig.platId);
                }
                break;
        }
    }

    /**
     * In waterfall mode, only NETWORKNAME and NETWORKNAME_EXCHANGE report the request and allow
     * data reporting; other networks just disable data reporting.
     */
    private void setWFPlatformId(String mediationName) {
        switch (mediationName) {
            case NETWORKNAME:
                canReportData = true;
                reportRequestAd();
                break;
            case NETWORKNAME_EXCHANGE:
                canReportData = true;
                extraReportParameter.put("platformId", 805);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                reportRequestAd();
                break;

            default:
                canReportData = false;
                break;
        }
    }

    /**
     * Sends one bid-request report for each configured virtual id whose bidding value is 1; a null
     * or empty list sends none.
     */
    public void reportChildBidRequest(){
        List<VirIds> adplatConfigVirIds = adPlatConfig.admobPlatVirIds;
        if (adplatConfigVirIds != null && !adplatConfigVirIds.isEmpty()) {
            for (VirIds virIds : adplatConfigVirIds) {
                if (virIds.getBidding() == 1) {
                    reportBidPriceRequest(virIds.getPlatformId(), virIds.getAdzPlat(), virIds.getVirId(), 3, adPlatConfig.platId);
                }
            }
        }
    }

    private void stopBannerRefresh() {
        if (bannerAdView != null) {
            // This extra parameter is set before stopAutoRefresh, so that the stop call sees it.
            bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            bannerAdView.stopAutoRefresh();
        }

    }
}
