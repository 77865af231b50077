/*
 * Loads and shows an AppLovin MAX app-open ad as a splash, in either bidding (C2S) or waterfall
 * mode chosen by isBidding(). startRequestAd resets per-request state, reads the placement id and
 * initializes the SDK; loadAd runs only from the init-success callback and builds a fresh
 * MaxAppOpenAd with the load, revenue and review listeners attached. onAdLoaded maps the serving
 * network to a child placement and its virtual ids, sets ecpm and picks the reporting parameters
 * before notifying success. startShowAd later shows the cached ad on the UI thread. The revenue
 * listener reports prices and posts a delayed revenue record that reads the creative id captured
 * by the review listener.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;

import report.BiddingReportManager;
import logging.AdLogger;
import com.ads.adapters.AdRevenueReporter;
import com.ads.adapters.AppLovinSdkManager;
import com.ads.adapters.BaseSdkInitManager;
import com.ads.adapters.BaseSplashAdapter;
import com.ads.adapters.ReportPidResolver;
import com.ads.adapters.AdRevenueReporter.AdsRevenueBean;
import com.ads.adapters.PurchaseReporter;
import utils.MaxBiddingManager;
import config.AdPlatConfig;
import config.AdzConfig;
import config.VirIdsConfig;
import format.PriceFormatter;
import gson.config.bean.local.VirIds;
import params.AdParamsHolder;

import java.util.HashMap;
import java.util.List;

public class MaxHotSplashAdapter extends BaseSplashAdapter {
    public static final int ADPLAT_ID = 760;// 平台id
    public static final int ADPLAT_C2S_ID = 859;// c2s平台id

    private static final String NETWORK_NAME = "AppLovin";


    /**
     * Network name MAX reports for its own exchange demand; it and NETWORK_NAME are treated alike
     * as "AppLovin-served" in revenue and platform reporting.
     */
    private static final String NETWORK_NAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    private static final String TAG = "------Max HotSplash ";
    private String mPid;

    private MaxAppOpenAd mMaxAppOpenAd;


    /**
     * Virtual-id entry resolved for the child placement in onAdLoaded; null means no match, which
     * turns off bidding reports for third-party networks in setBidPlatformId.
     */
    private VirIdsConfig mVirIds = null;

    /**
     * Revenue of the loaded ad, possibly raised by isErrorMetaPrice; reset to 0 on every load so a
     * failed load never exposes a previous price through getSDKPrice.
     */
    private double ecpm = 0;

    private String adNetWorkName = "";

    /**
     * Filled by setBidPlatformId or setWFPlatformId after a load and cleared at the start of each
     * request, so it only ever describes the latest loaded ad.
     */
    private volatile HashMap<String,Object>extraReportParameter = new HashMap<>();

    private String childPlacementId;

    public MaxHotSplashAdapter(ViewGroup viewGroup, Context context, AdPlatConfig adPlatConfig, AdzConfig adzConfig, AdParamsHolder adParamsHolder) {
        super(viewGroup, context, adPlatConfig, adzConfig, adParamsHolder);
    }

    /**
     * 判断出价是否出现错误，进行矫正
     */
    private boolean isErrorMetaPrice(String sdkPlat) {
        // The floor is floorPrice in bidding mode and the configured price in waterfall. Only a
        // Facebook ad below it is lifted: ecpm 0.5 with a floor of 1.2 becomes 1.2 and true is
        // returned; any other network returns false with ecpm untouched.
        double sdkPrice;
        if (isBidding()){
            sdkPrice = floorPrice;
        }else {
            sdkPrice = adPlatConfig.price;
        }
        if (ecpm < sdkPrice && "Facebook".equalsIgnoreCase(sdkPlat)) {
            ecpm = sdkPrice;
            return true;
        }
        return false;
    }

    private void loadAd() {
        // Each load starts from a new ad object, so the previous instance is destroyed and only
        // one is held at a time.
        if (null != mMaxAppOpenAd) {
            mMaxAppOpenAd.destroy();
            mMaxAppOpenAd = null;
        }
        ecpm = 0;
        mMaxAppOpenAd = new MaxAppOpenAd(mPid, ctx);
        mMaxAppOpenAd.setListener(maxAdListener);
        mMaxAppOpenAd.setRevenueListener(maxAdRevenueListener);

        // Bidding reports a bid request for every bidding child id plus the union request;
        // waterfall reports only the union request.
        if (isBidding()){
            reportChildBidRequest();
            reportUnionBidRequest();
        }else {
            reportUnionRequest();
        }
        // The creative id stored here is read later by reportMaxValue when the delayed revenue
        // record is sent.
        mMaxAppOpenAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
        });


        mMaxAppOpenAd.loadAd();
        setRotaRequestTime();
    }

    private void log(String msg) {
        if (isBidding()){
            AdLogger.LogDByDebug(adPlatConfig.platId + "------Max C2S HotSplash " + msg);
        }else {
            AdLogger.LogDByDebug(adPlatConfig.platId + TAG + msg);
        }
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
    public double getSDKPrice() {
        return ecpm;
    }

    /**
     * 是否请求广告成功并返回，如果在adapter中需要判断是否有缓存时重写此方法
     *
     * @return
     */
    @Override
    public boolean isLoaded() {
        // True only when an ad object exists and the SDK says it is ready; startShowAd relies on
        // this before calling showAd.
        return mMaxAppOpenAd != null && mMaxAppOpenAd.isReady();
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public int getMediationType() {
        return 3;
    }

    public void reportChildBidRequest(){
        // A null or empty list reports nothing; entries whose bidding flag isn't 1 are skipped,
        // and each report carries the parent platId.
        List<VirIds> admobPlatVirIds = adPlatConfig.admobPlatVirIds;
        if (admobPlatVirIds != null && !admobPlatVirIds.isEmpty()){
            for (VirIds virIds : admobPlatVirIds){
                if (virIds.getBidding() == 1){
                    reportBidPriceRequest(virIds.getPlatformId(),virIds.getAdzPlat(),virIds.getVirId(),3,adPlatConfig.platId);
                }
            }
        }
    }

    /**
     * 请求超时
     */
    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
    }
    @Override
    public boolean startRequestAd() {
        // ctx is cast to Activity, and a missing or finishing activity ends the request
        // synchronously with false.
        if (null == ctx || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (extraReportParameter.size() > 0){
            extraReportParameter.clear();
        }
        // adIdVals is comma-separated and only the first entry is used: "abc,def" gives mPid
        // "abc". An input of "," splits to an empty array and is rejected here, while an empty
        // first entry is rejected by the isEmpty check below.
        String[] b = adPlatConfig.adIdVals.split(",");
        if (b.length < 1) {
            return false;
        }
        mPid = b[0]; // 广告位id

        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        // Cleared before the new load so values from a previous ad can't leak into this request's
        // reports.
        adNetWorkName = "";
        setCreativeId("");

        if (!AppLovinSdkManager.getInstance().InitAtRequest()){
            return false;
        }

        AppLovinSdk applovinSdk = AppLovinSdkManager.getInstance().getApplovinSdk(ctx);
        applovinSdk.setMediationProvider("max");
        // Returning true means only that the request started; the outcome arrives later through
        // notifyRequestAdSuccess or notifyRequestAdFail. Init success loads only if the activity
        // is still alive, otherwise nothing is notified.
        AppLovinSdkManager.getInstance().initSDK(ctx,"",new BaseSdkInitManager.InitCallback2() {
            @Override
            public void onInitSucceed(Object result) {
                if (null != ctx && !((Activity) ctx).isFinishing()) {
                    log("onInitSucceed");
                    loadAd();
                }
            }

            @Override
            public void onInitFail(Object error) {
                log("onInitFail");
                notifyRequestAdFail("init fail");
            }
        });
        return true;

    }

    @Override
    public void startShowAd() {
        log("startShowAd ");
        // childPlacementId comes from the last onAdLoaded and is null if no ad has loaded yet.
        BiddingReportManager.getInstance().saveBiddingPrice(childPlacementId,getAdPrice(),getLosePrice(),getLosePlat());
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLoaded()){
                    mMaxAppOpenAd.showAd();
                }
            }
        });

    }

    /**
     * 判断子平台提权
     */
    private void setBidPlatformId(String name){
        // AppLovin's own network reports under this platform; exchange demand is reported as
        // platform 871 under the parent platId. Any other network stops data reporting here,
        // enables bid reporting only when its virtual id has bidding 1, and describes that virtual
        // id in the extra parameters.
        switch (name){
            case NETWORK_NAME:
                canReportData = true;
                break;
            case NETWORK_NAME_EXCHANGE:
                canReportData = true;
                extraReportParameter.put("platformId",871);
                extraReportParameter.put("isSubPlat",3);
                extraReportParameter.put("pPlatId",adPlatConfig.platId);
                break;
            default:
                canReportData = false;
                if (mVirIds == null){
                    canReportBidding = false;
                    return;
                }
                if (mVirIds.bidding == 1){
                    canReportBidding = true;
                }else {
                    canReportBidding = false;
                }
                extraReportParameter.put("platformId",mVirIds.platformId);
                extraReportParameter.put("adzPlat",mVirIds.adzPlat);
                extraReportParameter.put("adIdVals",mVirIds.virId);
                extraReportParameter.put("isSubPlat",3);
                extraReportParameter.put("pPlatId",adPlatConfig.platId);
                break;
        }
    }

    /**
     * 判断子平台提权
     */
    private void setWFPlatformId(String name){
        // In waterfall only AppLovin and exchange ads count the request (exchange as platform
        // 805); any other network turns data reporting off and reports no request.
        switch (name){
            case NETWORK_NAME:
                canReportData = true;
                reportRequestAd();
                break;
            case NETWORK_NAME_EXCHANGE:
                canReportData = true;
                extraReportParameter.put("platformId",805);
                extraReportParameter.put("isSubPlat",3);
                extraReportParameter.put("pPlatId",adPlatConfig.platId);
                reportRequestAd();
                break;
            default:
                canReportData = false;
                break;
        }
    }


    private MaxAdListener maxAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd maxAd) {
            // Callbacks that arrive after a timeout or after the activity has started finishing
            // are ignored, so no success is notified twice or to a dead screen.
            if (isTimeOut || null == ctx || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoaded ");
            // 使用的境外平台广告类型
            String sdkPlat = "";
            if (maxAd.getNetworkName() != null) {
                sdkPlat = maxAd.getNetworkName();
            }
            log("mSplashLoadName: "+sdkPlat);
            // The network name and its placement map to the child placement id, which then selects
            // the virtual-id entry used for reporting.
            childPlacementId = MaxBiddingManager.getInstance().getMaxBiddingReportPid(sdkPlat, maxAd.getNetworkPlacement(), adzConfig, mPid);
            mVirIds = MaxBiddingManager.getInstance().getMaxVirIdsByUnitid(childPlacementId,mPid);
            ecpm = maxAd.getRevenue();
            // 矫正后再使用

            if (isErrorMetaPrice(sdkPlat)
                    || ecpm <= 0) {
                reportFilledValueEvent(sdkPlat, childPlacementId, maxAd.getRevenue());
                adNetWorkName = sdkPlat;
            }

            if (isBidding()){
                setBidPlatformId(sdkPlat);
                notifyRequestAdSuccess(ecpm);
                reportUnionBidRequestSuccess(ecpm);
            }else {
                setWFPlatformId(sdkPlat);
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onAdLoadFailed(@NonNull String s, @NonNull MaxError maxError) {
            if (isTimeOut || null == ctx || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoadFailed: " + "errorCode: " + maxError.getCode() + " errorMsg: " + maxError.getMessage());
            // A waterfall failure still counts as a request; in bidding the request was already
            // reported in loadAd.
            if (!isBidding()){
                reportRequestAd();
            }

            notifyRequestAdFail(maxError.getMessage());
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            log("onAdDisplayed: ");
            notifyShowAd();
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            //关闭广告回调
            log("onAdHidden: ");
            notifyCloseAd();
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            log("onAdClicked: ");
            notifyClickAd();
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
            // Display failures pass the SDK's error code and message on unchanged.
            log("onAdLoadFailed：" + " errorCode: " + maxError.getCode() + " errorMsg: " + maxError.getMessage());
            notifyShowAdError(maxError.getCode(), maxError.getMessage());
        }
    };

    private void reportMaxValue(AdsRevenueBean adsRevenueBean, boolean isExchange, String priceReportPid, boolean isReportPurchase) {
        // The record is sent 2000 ms later on the main thread and reads creativeId at that moment,
        // so an id delivered by onCreativeIdGenerated shortly after the revenue callback is still
        // included.
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                adsRevenueBean.setCreativeIdPrimary(creativeId);
                // AppLovin-served ads use this adapter's creative id; other networks look theirs
                // up by the report pid.
                if (isExchange){
                    adsRevenueBean.setCreativeId(creativeId);
                }else {
                    String creativeId = BiddingReportManager.getInstance().getCreativeId(priceReportPid);
                    adsRevenueBean.setCreativeId(creativeId);
                }
                AdRevenueReporter.getInstance().reportMaxAppPurchase(adsRevenueBean,isReportPurchase);
            }
        };
        handler.postDelayed(runnable, 2000);
    }

    private MaxAdRevenueListener maxAdRevenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd maxAd) {
            log("onAdRevenuePaid " + maxAd);
            if (maxAd != null) {
                // 使用的境外平台广告类型
                String adPlatformName = maxAd.getNetworkName();
                // True for both AppLovin network names; it decides where the price and the
                // creative id come from.
                boolean isExchange = TextUtils.equals(adPlatformName,NETWORK_NAME)||TextUtils.equals(adPlatformName,NETWORK_NAME_EXCHANGE);
                boolean isReportPurchase = PurchaseReporter.canReportPurchase(maxAd.getRevenue(), PurchaseReporter.getAdzPlatByName(adPlatformName), adzConfig.priceFilterMap);
                String priceReportPid = ReportPidResolver.getReportPid(maxAd,adzConfig,isBidding());
                if (isReportPurchase && maxAd.getRevenue() > 0){
                    // Revenue is scaled by one million before formatting: 0.0025 becomes 2500
                    // passed to PriceFormatter.format.
                    String adPrice = PriceFormatter.format(maxAd.getRevenue() * 1000000);
                    // AppLovin-served prices go to reportAdvPrice, and other networks report keyed
                    // by priceReportPid; the union price is sent in both cases.
                    if (isExchange){
                        reportAdvPrice(adPrice, 1);
                    }else{
                        BiddingReportManager.getInstance().reportPrice(priceReportPid,adPrice,mPid);
                    }
                    reportUnionAdvPrice(adPrice);
                }
                // Built and sent for every revenue callback, even when purchase reporting is not
                // allowed; that decision travels along as isReportPurchase.
                AdsRevenueBean adsRevenueBean = new AdsRevenueBean(maxAd.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, adPlatformName);
                adsRevenueBean.setPrecisionTypeStr(maxAd.getRevenuePrecision());
                reportMaxValue(adsRevenueBean, isExchange, priceReportPid, isReportPurchase);
            }
        }
    };
}
