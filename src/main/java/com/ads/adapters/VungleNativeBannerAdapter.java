/*
 * Banner adapter that loads a Vungle native ad and renders it as a banner with NativeAdRenderer.
 * startRequestAd takes appId and placementId from the first two comma-separated fields of
 * adIdVals. If AdsSdkManager is not yet initialized, it starts initialization and fails this
 * request; otherwise loadAd creates a NativeAd wired to mNativeAdListener. The listener reports
 * success only when the loaded ad has a title. startShowAd renders the title, body and
 * call-to-action into a new FrameLayout on the UI thread, then registers the layout for clicks and
 * adds the view; onFinishClearCache removes the layout and unregisters the ad.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.common.common.utils.CommonUtil;
import com.vungle.ads.BaseAd;
import com.vungle.ads.NativeAd;
import com.vungle.ads.NativeAdListener;
import com.vungle.ads.VungleError;
import com.vungle.ads.internal.ui.view.MediaView;

import java.util.ArrayList;
import java.util.List;

import render.NativeAdRenderer;

/**
 * 196------Vungle Native Banner
 */
public class VungleNativeBannerAdapter extends AdsBaseAdapter {

    // 同意平台唯一ID
    public static final int ADPLAT_ID = 196;
    // 定义日志打印TAG
    private static final String TAG = "------Vungle Native Banner ";

    /**
     * A new layout is created on each render; it serves both as the native ad container and as the
     * only clickable view.
     */
    private FrameLayout mBannerLayout;
    private NativeAd mNativeAd;
    /**
     * Set by startRequestAd and read by loadAd, so it must be assigned before loadAd runs.
     */
    private String placementId;

    public VungleNativeBannerAdapter(ViewGroup viewGroup, Context context, config.AdsStatusListener listener,
                                     config.AdzConfig adz, k2.AdBannerCoreListener coreListener) {
        super(viewGroup, context, listener, adz, coreListener);
    }

    private void loadAd() {
        mNativeAd = new NativeAd(ctx, placementId);
        mNativeAd.setAdListener(mNativeAdListener);
        mNativeAd.load(null);
    }

    private void log(String message) {
        logging.AdLogger.LogDByDebug(adPlatConfig.platId + TAG + message);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        mNativeAdListener = null;
        RelativeLayout rootView = this.rootView;
        if (rootView != null) {
            // The rendered banner is taken out of rootView before the native ad is unregistered
            // and released.
            rootView.removeView(mBannerLayout);
        }
        if (mNativeAd != null) {
            mNativeAd.unregisterView();
            mNativeAd = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing() ) {
            return false;
        }
        // For example, "app1,place1" gives appId "app1" and placementId "place1"; a single field
        // makes the request fail.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        String appId;
        if (adIds.length < 2) {
            return false;
        } else {
            appId = adIds[0];
            placementId = adIds[1];
        }
        log("\u5e7f\u544a\u5f00\u59cb appId\uff1a" + appId + " placementId:" + placementId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            log("ID \u586b\u5199\u5f02\u5e38");
            return false;
        }
        // The first request only triggers SDK init and returns false; once init has finished, a
        // later request goes on to load.
        if (!AdsSdkManager.getInstance().isInit()) {
            AdsSdkManager.getInstance().initSDK(ctx, adIds[0], null);
            log(" vungle not init");
            return false;
        }
        loadAd();
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {

            // Rendering is attempted only for an ad with a non-empty title, matching the rule
            // onAdLoaded uses for success.
            @Override
            public void run() {
                // Vungle Banner展示
                if (null != mNativeAd && !TextUtils.isEmpty(mNativeAd.getAdTitle())) {
                    renderBannerView();
                }
            }
        });
    }

    public NativeAdListener mNativeAdListener = new NativeAdListener() {
        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded ");
            // A null baseAd yields an empty creative id.
            String creativeId = baseAd != null ? baseAd.getCreativeId() : "";
            setCreativeId(creativeId);
            // If the title is empty, the load is reported as a failed request.
            if (mNativeAd != null && !TextUtils.isEmpty(mNativeAd.getAdTitle())) {
                // 广告请求成功
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("ad title is empty");
            }
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            // The impression callback, not a successful render, marks the ad as shown.
            log("onAdImpression ");
            //广告展示
            notifyShowAd();

        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");

        }

        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");

            //广告被点击
            notifyClickAd();

        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            //广告播放失败
            notifyShowAdError(vungleError.getCode(),vungleError.getErrorMessage());
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToLoad " + vungleError.getErrorMessage());

            //广告请求失败
            notifyRequestAdFail(vungleError.getErrorMessage());
        }
    };

    /**
     * mNativeAd must be non-null when this runs; startShowAd checks that before calling it.
     */
    private void renderBannerView() {
        final MediaView mediaView = new MediaView(ctx);
        NativeAdRenderer.NativeRenderListener nativeRenderListener = new NativeAdRenderer.NativeRenderListener() {
            @Override
            public void onRenderFail(String msg) {
                log("onRenderFail ");
                // A render failure is reported as a failed request, even though it occurs at show
                // time.
                notifyRequestAdFail(msg);

            }

            @Override
            public void onRenderSuccess(NativeAdRenderer naRender) {
                log("onRenderSuccess ");
                List<View> clickViewList = new ArrayList<>();
                clickViewList.add(mBannerLayout);
                // Interaction is registered only after a successful render, so the layout already
                // holds the ad's content when it becomes clickable.
                mNativeAd.registerViewForInteraction(mBannerLayout, mediaView, null, clickViewList);
                addAdView(naRender);

            }
        };
        NativeAdRenderer naRender;
        mBannerLayout = new FrameLayout(ctx);
        // The media view is sized 100 dp wide by 56 dp high, converted to pixels with dip2px.
        naRender = new NativeAdRenderer.NativeRenderBuilder()
                .setRenderType(1) //设置原生广告的样式
                .setNativeAdLayout(mBannerLayout)
                .setMediaView(mediaView)
                .setTitle(mNativeAd.getAdTitle())//设置广告标题
                .setDesc(mNativeAd.getAdBodyText())//设置广告描述
                .setCtaText(mNativeAd.getAdCallToActionText()) //设置cta文案
                .setMediaLayoutType(1)
                .setMediaH(CommonUtil.dip2px(ctx, 56f))
                .setMediaW(CommonUtil.dip2px(ctx, 100f))
                .build(ctx);
        naRender.render(nativeRenderListener);
    }

}
