/*
 * Adapts a Maticoo rewarded video, keyed by placement id, to the ad framework. startRequestAd
 * reads an app id and a placement id and initialises the SDK through MaticooInitManager. loadVideo
 * then registers mRewardedVideoListener for the placement and loads it. Readiness, show and
 * destroy are static RewardedVideoAd calls made with mPid. The listener reports a reward as both
 * rewarded and completed, and posts the close 150 ms later on the main thread.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.ad.video.RewardedVideoAd;
import com.maticoo.sdk.ad.video.RewardedVideoListener;

import logging.AdLogger;

public class MaticooRewardedVideoAdapter extends AdapterBase2 {
    public static final int ADPLAT_ID = 258;
    private static final String TAG = "------ZMaticoo Video ";
    /**
     * Placement id, the second configured value, used by every static RewardedVideoAd call. It is
     * null until startRequestAd has run.
     */
    private String mPid;

    public MaticooRewardedVideoAdapter(Context context, config.AdPlatConfig2 adPlatConfig, config.AdzConfig adzConfig, listener.AdAdapterFactoryParam adapterParam) {
        super(context, adPlatConfig, adzConfig, adapterParam);
    }

    @Override
    public boolean isLoaded() {
        return RewardedVideoAd.isReady(mPid);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Releases the SDK's ad for this placement and drops this adapter's listener reference.
        RewardedVideoAd.destroy(mPid);
        mRewardedVideoListener = null;
    }
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
    @Override
    public boolean startRequestAd() {
        // ctx is cast to Activity, so the adapter needs an Activity context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log("startRequestAd ");
        String[] sBuffer = adPlatConfig.adIdVals.split(",");
        // For example, "app1,pl1" gives app id "app1" and placement "pl1"; a single value is
        // refused before the SDK is initialised.
        if (sBuffer.length < 2) {
            log("参数配置错误 ");
            return false;
        }
        String appId = sBuffer[0];
        mPid = sBuffer[1];
        MaticooInitManager.getInstance().initSDK(ctx, appId, new BaseSdkInitManager.InitCallback2() {
            @Override
            public void onInitSucceed(Object object) {
                loadVideo();
            }

            @Override
            public void onInitFail(Object object) {
                notifyRequestAdFail("init fail");
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread; if the ad is not ready, nothing is
                // shown and nothing is reported.
                if (isLoaded()) {
                    RewardedVideoAd.showAd(mPid);
                }
            }
        });
    }


    private void loadVideo() {
        log("loadVideo ");
        // The listener is registered before the load so the load result reaches this adapter.
        RewardedVideoAd.setAdListener(mPid, mRewardedVideoListener);
        RewardedVideoAd.loadAd(mPid);
    }

    private void log(String log) {
        AdLogger.LogDByDebug(adPlatConfig.platId + TAG + log);
    }

    private RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdLoadSuccess(String placementId) {
            log("onRewardedVideoAdLoadSuccess ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String placementId, Error error) {
            // A null error leaves the failure reason as an empty string.
            String errMsg = "";
            if (error != null) {
                errMsg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onRewardedVideoAdLoadFailed " + errMsg);
            notifyRequestAdFail(errMsg);
        }

        @Override
        public void onRewardedVideoAdShowed(String placementId) {

        }

        @Override
        public void onRewardedVideoAdShowFailed(String placementId, Error error) {
            log("onRewardedVideoAdShowFailed ");
            notifyShowAdError(error.getCode(), error.getMessage());
        }

        @Override
        public void onRewardedVideoAdClicked(String placementId) {
            log("onRewardedVideoAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onRewardedVideoAdCompleted(String placementId) {

        }

        @Override
        public void onRewardedVideoAdClosed(String placementId) {
            log("onRewardedVideoAdClosed ");
            Handler mHandler = new Handler(Looper.getMainLooper());

            // The close reaches the base class on the main thread, 150 ms after the SDK callback.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyCloseVideoAd();
                }
            }, 150);
        }

        @Override
        public void onRewardedVideoAdStarted(String placementId) {
            log("onRewardedVideoAdStarted ");
            notifyVideoStarted();
        }

        @Override
        public void onRewardedVideoAdRewarded(String placementId) {
            log("onRewardedVideoAdRewarded ");
            // The reward is reported before completion, with an empty string, and completion is
            // reported only when a reward arrives.
            notifyVideoRewarded("");
            notifyVideoCompleted();
        }

    };
}
