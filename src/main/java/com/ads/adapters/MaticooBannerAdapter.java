/*
 * Loads and displays a Maticoo banner for one ad slot, and passes the SDK's ready, show, fail and
 * click events to the base adapter's notify methods. startRequestAd reads two comma-separated ids
 * from the slot config: the first is the app key used to initialise the SDK, and the second is the
 * banner placement. The listener keeps the ready view in bannerView. startShowAd later attaches
 * that view on the UI thread. onFinishClearCache destroys the BannerAd and drops the view, so a
 * new request has to build both again.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.maticoo.sdk.ad.banner.BannerAd;
import com.maticoo.sdk.ad.banner.BannerAdListener;
import com.maticoo.sdk.ad.banner.BannerAdOptions;

public class MaticooBannerAdapter extends AdsBaseAdapter {

    public final static int ADPLAT_ID = 258;
    private final static String TAG = "------ZMaticoo Banner ";

    public MaticooBannerAdapter(ViewGroup viewGroup, Context context, config.AdsStatusListener adsListener, config.AdzConfig adzConfig, k2.AdBannerCoreListener coreListener) {
        super(viewGroup, context, adsListener, adzConfig, coreListener);
    }

    private void lodeBanner(String pid) {
        // Auto refresh is turned off, so a new banner arrives only through another startRequestAd
        // call.
        BannerAdOptions options = new BannerAdOptions.Builder(pid)
                .setAutoRefresh(false).build();
        mBannerAd = new BannerAd(ctx, options);
        mBannerAd.setAdListener(mBannerAdListener);
        mBannerAd.loadAd();
    }

    private void log(String s) {
        String str = adPlatConfig.platId + TAG + s;
        logging.AdLogger.LogDByDebug(str);
    }

    private com.maticoo.sdk.ad.banner.BannerAd mBannerAd;
    private View bannerView;

    /**
     * An Android view can have only one parent, and addView throws IllegalStateException
     * otherwise. The view is therefore detached from any earlier container before addAdView
     * attaches it.
     */
    private void showBannerView(final View bannerView) {
        if(bannerView.getParent() != null){
            ((ViewGroup)bannerView.getParent()).removeView(bannerView);
        }
        addAdView(bannerView);
    }

    private BannerAdListener mBannerAdListener = new BannerAdListener() {
        @Override
        public void onBannerAdReady(String s, View view) {
            // A ready callback without a view cannot be shown later, so it is reported as a
            // request failure instead of a success.
            if (view != null){
                log("onBannerAdReady ");
                bannerView = view;
                notifyRequestAdSuccess();
            } else {
                log("onBannerAdFailed ");
                notifyRequestAdFail("view is null");
            }
        }

        @Override
        public void onBannerAdShow(String s) {
            log("onBannerAdShow ");
            notifyShowAd();
        }

        @Override
        public void onBannerAdFailed(String s, com.maticoo.sdk.ad.utils.error.Error error) {
            String errorMessage = "";
            if(error != null){
                errorMessage = "errcode: "+ error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onBannerAdFailed " + errorMessage);
            // Only the log receives the error code and message. The failure itself is passed on
            // with an empty reason.
            notifyRequestAdFail("");
        }

        @Override
        public void onBannerAdClicked(String s) {
            log("onBannerAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onBannerAdClosed(String s) {
            log("onBannerAdClosed: " + s);
        }

        @Override
        public void onBannerAdShowFailed(String s, com.maticoo.sdk.ad.utils.error.Error error) {
            log("onBannerAdShowFailed: " + error.getCode() + ", message: " + error.getMessage());
            notifyShowAdError(error.getCode(),error.getMessage());
        }
    };

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache ");
        // The BannerAd is removed from rootView before it is destroyed. The reference is then
        // cleared so that a later request creates a new one.
        if (mBannerAd != null && rootView != null) {
            rootView.removeView(mBannerAd);
            mBannerAd.destroy();
            mBannerAd = null;
        }
        if (bannerView != null) {
            bannerView = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        // The context must be an Activity, because it is cast without a check here and again in
        // startShowAd.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log("startRequestAd ");

        // For example, adIdVals "appKey,placement" gives the app key at index 0 and the placement
        // at index 1. A value such as "appKey" yields one element and is rejected.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            log("参数配置错误 ");
            return false;
        }
        String fistId = adIds[0];
        String sendId = adIds[1];
        // When the SDK is not ready yet, this call only starts initialisation and returns false. A
        // later request performs the actual load.
        if (!MaticooInitManager.getInstance().isInit()) {
            MaticooInitManager.getInstance().initSDK(ctx, fistId,null);
            return false;
        }
        lodeBanner(sendId);
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx != null && !((Activity) ctx).isFinishing()) {

            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != bannerView) {
                        showBannerView(bannerView);
                    }
                }
            });
        }
    }
}
