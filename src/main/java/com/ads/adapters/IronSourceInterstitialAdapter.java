/*
 * Adapts an ironSource demand-only interstitial to the ad framework. startRequestAd reads an app
 * key and an instance id from the config and refuses the request when IronSourceSdkManager is in
 * mediation mode. It then initialises the SDK and asks the manager to load the instance, with the
 * listener field receiving the callbacks. Readiness is asked of the SDK on each call and not
 * tracked locally. Any show that fails ends with notifyCloseAd, so the show cycle always closes.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;

import logging.AdLogger;

public class IronSourceInterstitialAdapter extends BaseFullScreenAdapter {
    public static final int ADPLAT_ID = 647;

    /**
     * Second configured value. It stays null until startRequestAd gets at least two values.
     */
    private String mInstanceID;

    public IronSourceInterstitialAdapter(Context ctx, config.AdSlotConfig adPlatConfig, config.AdzConfig adzConfig, listeners.AdCoreListener adapterListener) {
        super(ctx, adPlatConfig, adzConfig, adapterListener);

    }

    @Override
    public boolean isLoaded() {
        return IronSource.isISDemandOnlyInterstitialReady(mInstanceID);
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        this.finish();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public boolean startRequestAd() {
        // For example, "key1,inst1" gives app key "key1" and instance "inst1"; "key1" alone gives
        // length 1 and the request is refused.
        String[] sBuffer = adPlatConfig.adIdVals.split(",");
        if (sBuffer.length < 2) {
            return false;
        }
        String appKey = sBuffer[0];
        mInstanceID = sBuffer[1];
        log("广告开始 pid : " + mInstanceID);
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(mInstanceID)) return false;
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Demand-only loading is not used while the SDK runs in mediation mode, so no request
        // starts.
        if (IronSourceSdkManager.getInstance().isMediationMode()) {
            return false;
        }
        IronSourceSdkManager.getInstance().initSDK(ctx, appKey, new BaseSdkInitManager.InitCallback2() {
            @Override
            public void onInitSucceed(Object object) {
                log("广告开始请求");
                // The manager delivers this instance's load and show callbacks to the listener
                // field.
                IronSourceSdkManager.getInstance().loadInterstitial(mInstanceID, listener);
            }

            @Override
            public void onInitFail(Object object) {
                log("init fail");
                notifyRequestAdFail("init fail");
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread. If not ready, or show throws,
                // the ad is reported as closed so the show cycle ends.
                if (IronSource.isISDemandOnlyInterstitialReady(mInstanceID)) {
                    try {
                        IronSource.showISDemandOnlyInterstitial(mInstanceID);
                    } catch (Exception e) {
                        log("show error:" + e.toString());
                        notifyCloseAd();
                    }
                } else {
                    notifyCloseAd();
                }
            }
        });
    }

    private void log(String log) {
        AdLogger.LogDByDebug(this.adPlatConfig.platId + "------Ironsource interstitial " + log);
    }


    /**
     * Maps the SDK's per-instance callbacks to base-class notifications.
     */
    public IronSourceSdkManager.IronSourceListener listener = new IronSourceSdkManager.IronSourceListener() {

        @Override
        public void onInterstitialAdReady(String instanceId) {
            log("onInterstitialAdReady:" + instanceId);
            notifyRequestAdSuccess();
        }

        @Override
        public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
            log("onInterstitialAdLoadFailed:" + instanceId + " error:" + error.getErrorMessage());
            notifyRequestAdFail(error.getErrorMessage());
        }

        @Override
        public void onInterstitialAdOpened(String instanceId) {
            log("onInterstitialAdOpened:" + instanceId);
            notifyShowAd();
        }

        @Override
        public void onInterstitialAdShowFailed(String instanceId, IronSourceError error) {
            log("onInterstitialAdShowFailed:" + instanceId + " error:" + error.getErrorMessage());
            notifyShowAdError(error.getErrorCode(), error.getErrorMessage());
            // The close follows the error so the show cycle ends, as startShowAd also does on
            // failure.
            notifyCloseAd();
        }

        @Override
        public void onInterstitialAdClicked(String instanceId) {
            log("onInterstitialAdClicked:" + instanceId);
            notifyClickAd();
        }

        @Override
        public void onInterstitialAdClosed(String instanceId) {
            log("onInterstitialAdClosed:" + instanceId);
            notifyCloseAd();

        }

        // Load and show failures are reported only through the per-instance callbacks above; these
        // two report nothing.
        @Override
        public void onAdFailedToLoad(int errorCode, String errorMessage) {

        }

        @Override
        public void onAdFailedToShow(int errorCode, String errorMessage) {

        }
    };
}
