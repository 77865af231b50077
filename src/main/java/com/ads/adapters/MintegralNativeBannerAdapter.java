/*
 * Loads one native campaign through the Mintegral MBNativeHandler and renders it into a
 * NativeBannerView. startShowAd then registers that view with the handler and adds it to the
 * banner container. startRequestAd checks the comma-separated config and the SDK init before
 * loadBannerAd creates a fresh handler on the UI thread. mNativeAdListener turns the campaign into
 * a view and reports success only after rendering succeeds. The handler, view and campaign are
 * shared by the listener, startShowAd and onFinishClearCache. The handler is released either
 * before a new one is made or when the cache is cleared after a show.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import logging.AdLogger;
import config.AdsStatusListener;
import config.AdzConfig;
import adlistener.BannerAdListenerHolder;
import app.banner.NativeBannerView;

import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import java.util.List;
import java.util.Map;

public class MintegralNativeBannerAdapter extends BaseBannerAdapter {


    private static final String TAG = "------Mintegral Native Banner ";
    // 平台id
    public static final int ADPLAT_ID = 821;
    /**
     * Positions of the values in the comma-separated adIdVals config; ONLINE_CONFIG_SIZE is the
     * minimum number of values required.
     */
    private static final int ONLINE_CONFIG_APPID = 0;
    private static final int ONLINE_CONFIG_APPKEY = 1;
    private static final int ONLINE_CONFIG_UNITID = 2;
    private static final int ONLINE_CONFIG_SIZE = 3;

    /**
     * Set only after a successful render, so isLoaded stays false while the view is still being
     * built.
     */
    private boolean isloaded = false;
    /**
     * Set on impression; onFinishClearCache releases the handler only while this is true.
     */
    private boolean isShowed = false;
    private MBNativeHandler mMBNativeHandler;

    private NativeBannerView mNativeBannerView;
    private Campaign campaign;


    /**
     * native 回调
     */
    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {
        @Override
        public void onAdLoaded(List<Campaign> list, int template) {
            log("onAdLoaded");

            // Results that arrive after a timeout or after the Activity finishes are ignored
            // without any notification.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            if (list == null || list.isEmpty()) {

                log("素材加载错误");

                notifyRequestAdFail("素材加载错误");

                return;
            }

            // Only the first campaign is used, and it must have an app name and an image url,
            // which become the title and the media of the banner.
            campaign = list.get(0);
            if (campaign == null || TextUtils.isEmpty(campaign.getAppName())) {

                log("素材加载错误");

                notifyRequestAdFail("素材加载错误");

                return;
            }

            if (TextUtils.isEmpty(campaign.getImageUrl())) {
                notifyRequestAdFail("url is null");
                return;
            }
            String title = campaign.getAppName();
            String descriptionText = campaign.getAppDesc();
            String ctaText = campaign.getAdCall();
            // A missing call-to-action text falls back to a fixed English label, while the
            // description may stay null.
            if (ctaText == null) {
                ctaText = "look over now";
            }


            MBAdChoice adChoice = new MBAdChoice(ctx);
            adChoice.setCampaign(campaign);

            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                // 创建 banner view
                NativeBannerView.NativeRenderBuilder builder = new NativeBannerView.NativeRenderBuilder();
                mNativeBannerView =
                        builder.setRenderType(0)
                                .setNativeAdLayout(new RelativeLayout(ctx))
                                .setTitle(title)
                                .setMediaUrl(campaign.getImageUrl())
                                .setDesc(descriptionText)
                                .setCtaText(ctaText)
                                .setAdOptionsView(adChoice)
                                .setBannerType(((AdsStatusListener) adzConfig).bannerType)
                                .build(ctx);

                // Success is reported from the render callback, not from onAdLoaded, so a campaign
                // that fails to render counts as a failed request.
                mNativeBannerView.render(new NativeBannerView.NativeRenderListener() {
                    @Override
                    public void onRenderSuccess(NativeBannerView bannerView) {
                        log("onRenderSuccess");
                        notifyRequestAdSuccess();
                        isloaded = true;
                    }

                    @Override
                    public void onRenderFail(String reason) {
                        log("onRenderFail: " + reason);
                        notifyRequestAdFail("onRenderFail");
                    }
                });
            }
        }

        @Override
        public void onAdLoadError(String message) {
            log("onAdLoadError: " + message);

            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                notifyRequestAdFail("onAdLoadError");
            }
        }

        @Override
        public void onAdClick(Campaign campaign) {
            log("onAdClick");

            notifyClickAd();

            if (mNativeBannerView != null) {
                mNativeBannerView.collasp();
            }
        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {

            log("onAdFramesLoaded");
        }

        @Override
        public void onLoggingImpression(int adSourceType) {

            log("onLoggingImpression");

            // The impression is what marks the ad as shown; isShowed then lets onFinishClearCache
            // release the handler and send the close notification.
            notifyShowAd();
            isShowed = true;
        }
    };


    // 构造器
    public MintegralNativeBannerAdapter(ViewGroup mGroup,Context context, AdsStatusListener adsList, AdzConfig adzConfig,
            BannerAdListenerHolder holder) {
        super(mGroup,context, adsList, adzConfig, holder);
    }

    private void log(final String msg) {
        AdLogger.LogDByDebug(
                adPlatConfig.platId + TAG + msg);
    }


    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    @Override
    public void onFinishClearCache() {
        // Nothing is released or closed before the ad has been shown. After release the handler is
        // dropped, so startShowAd returns early until a new load creates one.
        if (mMBNativeHandler != null && isShowed) {
            mMBNativeHandler.release();
            mMBNativeHandler.setAdListener(null);
            mMBNativeHandler = null;
            isShowed = false;
            notifyCloseAd();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        isloaded = false;
        isShowed = false;

        // For example, "a,b,c" gives app id "a", app key "b" and unit id "c". "a,b," splits into
        // only two values because String.split drops trailing empty strings, so it fails the size
        // check. The app key is never checked for emptiness.
        String[] values = adPlatConfig.adIdVals.split(",");
        if (values.length < ONLINE_CONFIG_SIZE) {
            return false;
        }

        String appId = values[ONLINE_CONFIG_APPID];
        String appKey = values[ONLINE_CONFIG_APPKEY];
        String unitId = values[ONLINE_CONFIG_UNITID];

        log(" unitid: " + unitId);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        boolean isInited = MintegralSdkManager.getInstance().isInit();
        // When the SDK is not yet initialized, init is started and this request returns false;
        // loading happens only on a later request made after init.
        if (!isInited) {

            MintegralSdkManager.getInstance().initSDK(ctx, this.adPlatConfig.adIdVals, null);
            return false;
        }

        loadBannerAd(unitId);

        return true;
    }


    @Override
    public void startShowAd() {

        // Showing needs the handler from loadBannerAd and the campaign and view built in
        // onAdLoaded; if any one is missing there is nothing to show.
        if (mMBNativeHandler == null || mNativeBannerView == null || campaign == null) {
            return;
        }

        // registerView links the campaign to the rendered view before the view is added to the
        // container, centered and full width.
        mMBNativeHandler.registerView(mNativeBannerView, campaign);

        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 居中显示
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        addAdView(mNativeBannerView, layoutParams);

    }


    /**
     * 加载 Banner Ad
     * 
     * @param unitId
     */
    private void loadBannerAd(final String unitId) {

        log("loadBannerAd");

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Asks for a single ad for the unit id, with video allowed; onAdLoaded would use
                // only the first campaign anyway.
                Map<String, Object> properties = MBNativeHandler.getNativeProperties("", unitId);
                properties.put("ad_num", 1);


                // Set whether to support the video
                properties.put("videoSupport", true);

                // A handler left from an earlier request is released and its listener cleared
                // first, so the old handler no longer has this adapter's listener set.
                if (mMBNativeHandler != null) {
                    mMBNativeHandler.release();
                    mMBNativeHandler.setAdListener(null);
                }
                mMBNativeHandler = new MBNativeHandler(properties, ctx);
                mMBNativeHandler.setAdListener(mNativeAdListener);

                mMBNativeHandler.load();
            }
        });
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut 请求超时");
        // The timeout is passed on to the banner view only if one has already been built.
        if (mNativeBannerView != null) {
            mNativeBannerView.setTimeOut();
        }
    }
}
