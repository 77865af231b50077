/*
 * Requests one AppLovin MAX native ad, draws it in a banner-shaped layout and puts it in the
 * banner root view. startRequestAd checks the id and SDK state, rebuilds the loader and starts
 * loading. The load callback stores the ad and its revenue, then renderBannerView builds a
 * NativeAdRenderer layout and binds a MaxNativeAdView to it. Success and the price are reported
 * only after that render. startShowAd needs both the ad and the view, and onFinishClearCache
 * removes the view and destroys the ad and loader.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

import java.util.HashMap;

import com.ads.adapters.AdAdzConfig;
import com.ads.adapters.AdPlatConfigHolder;
import com.ads.adapters.AdViewFactory;
import render.NativeAdRenderer;
import logging.AdLogger;

public class AppLovinNativeBannerAdapter extends BaseBannerAdapter {
    public static final int ADPLAT_C2S_ID = 145;

    private static final String NETWORKNAME = "AppLovin";
    /**
     * MAX network name checked in setBidPlatformId; only this name adds sub-platform fields to the
     * report parameters.
     */
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";

    private String mPid;
    private MaxNativeAdLoader nativeAdLoader;
    private MaxAd loadedNativeAd;
    private double ecpm = 0;
    private MaxNativeAdView maxNativeAdView;

    /**
     * Replaced with a new map by setBidPlatformId rather than changed in place, so a reader
     * holding the old map keeps an unchanged map.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();



    public AppLovinNativeBannerAdapter(ViewGroup rootView, Context ctx, AdViewFactory factory, AdPlatConfigHolder config, AdAdzConfig adAdzConfig) {
        super(rootView, ctx, factory, config, adAdzConfig);

    }

    /**
     * Uses the rendered layout as the root and maps each of its resource ids to the matching MAX
     * slot (media, title, body, icon, options, call to action), so MAX fills the renderer's own
     * views.
     */
    private MaxNativeAdView createNativeAdView(NativeAdRenderer renderer2) {
        MaxNativeAdViewBinder.Builder builder = new MaxNativeAdViewBinder.Builder(renderer2);
        builder.setMediaContentViewGroupId(renderer2.getMediaViewResId());
        builder.setTitleTextViewId(renderer2.getTitleResId());
        builder.setBodyTextViewId(renderer2.getDescResId());
        builder.setIconImageViewId(renderer2.getIconViewResId());
        builder.setOptionsContentViewGroupId(renderer2.getAdchoiceViewResId());
        builder.setCallToActionButtonId(renderer2.getActionResId());
        final MaxNativeAdViewBinder binder = builder.build();
        return new MaxNativeAdView( binder, ctx);
    }

    @Override
    public boolean startRequestAd() {
        // Only the first comma-separated value is used: "a,b" gives pid "a". An empty adIdVals
        // yields one empty element, which the isEmpty check below rejects.
        String[] adId_vals = adPlatConfig.adIdVals.split(",");
        if (adId_vals.length < 1) {
            return false;
        }
        mPid = adId_vals[0];
        log("广告开始 pid : " + mPid);

        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        // The context is cast to Activity, so this adapter expects an Activity context.
        if (ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }
        if(!AppLovinSdkManager.getInstance().InitAtRequest()){
            return false;
        }
        // If the SDK is not ready yet, start its initialisation with the "max" mediation provider
        // and fail this request; a later request can go ahead once initialisation completes.
        if(!AppLovinSdkManager.getInstance().isInit()){
            AppLovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
            AppLovinSdkManager.getInstance().initSDK(ctx,"",null);
            return false;
        }
        // Reset first so getSDKPrice reports 0, not an old price, if this load fails.
        ecpm = 0;
        // Destroy the previous ad and loader before making a new loader, so only one loader is
        // live at a time.
        if(nativeAdLoader!=null){
            if(loadedNativeAd!=null){
                nativeAdLoader.destroy(loadedNativeAd);
                loadedNativeAd = null;
            }
            nativeAdLoader.destroy();
        }
        nativeAdLoader = new MaxNativeAdLoader(mPid, ctx);
        nativeAdLoader.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                log("creativeId:"+s);
                setCreativeId(s);
            }
        });
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(@Nullable MaxNativeAdView maxNativeAdView, MaxAd maxAd) {
                log("onNativeAdLoaded MaxNativeAdView "+maxNativeAdView+" MaxAd "+maxAd);
                if(maxAd == null){
                    notifyRequestAdFail("");
                    return;
                }
                final String revenyePrecision = maxAd.getRevenuePrecision();
                // MAX revenue is taken as the price as it is, with no unit conversion, and passed
                // on to notifyRequestAdSuccess after rendering.
                ecpm = maxAd.getRevenue();
                String name = maxAd.getNetworkName();
                log("Max auction success price " + ecpm + " network " + name+" getRevenuePrecision "+revenyePrecision);
                // Must be set before renderBannerView, which reads the media aspect ratio from
                // loadedNativeAd.
                loadedNativeAd = maxAd;
                setBidPlatformId(name);
                renderBannerView(ecpm);
            }

            @Override
            public void onNativeAdLoadFailed(String s, MaxError maxError) {
                log(" onNativeAdLoadFailed error" + maxError.getMessage());
                notifyRequestAdFail("");
            }

            @Override
            public void onNativeAdClicked(MaxAd maxAd) {
                log(" onNativeAdClicked ");
                notifyClickAd();
            }

            // Expiry is only logged; the expired ad stays in loadedNativeAd and can still be
            // shown.
            @Override
            public void onNativeAdExpired(MaxAd maxAd) {
                log(" onNativeAdExpired ");
            }
        });
        if(nativeAdLoader!=null){
            nativeAdLoader.loadAd();
        }
        return true;
    }
    /**
     * Builds an offscreen FrameLayout sized from the ad's media aspect ratio. The numeric render,
     * media layout and fix types are passed to NativeAdRenderer unchanged.
     */
    private void renderBannerView(final double ecpm){
        MaxNativeAd mNativeAd = loadedNativeAd.getNativeAd();
        FrameLayout  mNativeAdLayout = new FrameLayout(ctx);
        NativeAdRenderer.NativeRenderBuilder renderBuilder = new NativeAdRenderer.NativeRenderBuilder();
        NativeAdRenderer mNativeAdRenderer = renderBuilder.setRenderType(2)
                .setNativeAdLayout(mNativeAdLayout)
                .setMediaLayoutType(3)
                .setFixType(2)
                .setRatio(mNativeAd.getMediaContentAspectRatio()).build(ctx);
        mNativeAdRenderer.render(new NativeAdRenderer.NativeRenderListener() {
            @Override
            public void onRenderSuccess(NativeAdRenderer render) {
                log("onRenderSuccess ");
                // Rendering finishes asynchronously, so the loader, ad and root view are checked
                // again, since onFinishClearCache may have cleared them after the load; if any is
                // gone the request fails instead.
                maxNativeAdView = createNativeAdView(render);
                if(nativeAdLoader!=null && loadedNativeAd!=null && rootView!=null){
                    nativeAdLoader.render(maxNativeAdView, loadedNativeAd);
                }else {
                    notifyRequestAdFail("");
                    return;
                }
                notifyRequestAdSuccess(ecpm);
            }

            @Override
            public void onRenderFail(String s) {
                log("onRenderFail ");
                notifyRequestAdFail("");
            }
        });
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");
        // Nothing is shown unless both the loaded ad and the rendered view exist, so a show call
        // before rendering completes is ignored.
        if (ctx == null || ((Activity)ctx).isFinishing() || loadedNativeAd==null || maxNativeAdView==null) {
            return ;
        }
        notifyShowAd();
        addAdView(maxNativeAdView);
    }
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // The view is removed and dropped only when rootView exists.
        if(maxNativeAdView!=null){
            if(rootView!=null){
                rootView.removeView(maxNativeAdView);
                maxNativeAdView=null;
            }
        }
        // The ad is destroyed through the loader before the loader itself is destroyed.
        if(nativeAdLoader!=null){
            if(loadedNativeAd!=null){
                nativeAdLoader.destroy(loadedNativeAd);
            }
            nativeAdLoader.destroy();
            nativeAdLoader = null;
        }
        loadedNativeAd = null;
    }
    @Override
    public double getSDKPrice() {
        // Zero or negative revenue is reported as 0; for example -1 gives 0.
        if(ecpm>0){
            return ecpm;
        }else{
            return 0;
        }
    }
    private void log(String msg) {
        AdLogger.LogDByDebug(adPlatConfig.platId + "------Max C2S Native Banner " + msg);
    }
    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }
    /**
     * Each call starts with an empty map, so a network other than NETWORKNAME_EXCHANGE leaves the
     * report parameters empty. The exchange case records this config's platId as the parent
     * platform.
     */
    private void setBidPlatformId(String bidderName){
        extraReportParameter = new HashMap<>();
        switch (bidderName){
            case NETWORKNAME_EXCHANGE:
                extraReportParameter.put("platformId",146);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;
        }
    }
}
