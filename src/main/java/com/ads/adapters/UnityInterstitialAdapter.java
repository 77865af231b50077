/*
 * Adapts a Unity Ads interstitial to the ad framework. startRequestAd reads a game id and a
 * placement id, initialises the SDK through UnityAdsSdkManager, then loads with
 * mUnityLoadListener. The adLoaded flag records readiness: the load callback sets it, and a new
 * load, a timeout, a cleanup or a show clears it. startShowAd shows on the UI thread with
 * mUnityShowListener, which reports the show start and clicks, and reports a close on completion
 * or failure. getShowOutTime gives a 60 s show timeout until a shared preference flag is set.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.common.common.utils.SharedPreferencesUtil;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import logging.AdLogger;

public class UnityInterstitialAdapter extends BaseFullScreenAdapter{

    public static final int ADPLAT_ID = 642;
    /**
     * Local readiness flag: isLoaded returns it without asking the SDK.
     */
    private boolean adLoaded = false;
    private String placementId = null;

    public UnityInterstitialAdapter(Context ctx, config.AdSlotConfig adPlatConfig, config.AdzConfig adzConfig, listeners.AdCoreListener adapterListener) {
        super(ctx, adPlatConfig, adzConfig, adapterListener);

    }
    @Override
    public int getShowOutTime() {
        // While the preference is missing or false, the show timeout is 60 * 1000 = 60000 ms; once
        // it is true, the base-class value applies.
        if(!SharedPreferencesUtil.getInstance().getBoolean("UNITY_IS_SHOW_FLAG",false)){
            log("getShowOutTime unity set 60 s");
            return 60*1000;
        }
        return super.getShowOutTime();
    }

    @Override
    public boolean startRequestAd() {
        String[] sBuffer = this.adPlatConfig.adIdVals.split(",");
        String gameId = null;
        // For example, "game1,place1" gives game id "game1" and placement "place1"; a single value
        // returns false without initialising the SDK.
        if(sBuffer.length < 2) {
            return false;
        } else {
            gameId = sBuffer[0];
            this.placementId = sBuffer[1];
            UnityAdsSdkManager.getInstance().initSDK(ctx, gameId, new BaseSdkInitManager.InitCallback2() {
                @Override
                public void onInitSucceed(Object object) {
                    log("广告开始请求 placementId:"+placementId);
                    // Cleared before each load so the load callback reports success once for this
                    // load.
                    adLoaded = false;
                    UnityAds.load(placementId, mUnityLoadListener);
                }

                @Override
                public void onInitFail(Object object) {
                    log("onInitFail 初始化失败");
                    notifyRequestAdFail("init fail");

                }
            });
            return true;
        }
    }

    @Override
    public boolean isLoaded() {
        log("isLoaded "+adLoaded);
        return this.adLoaded;
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        // The timeout clears the readiness flag before ending the adapter.
        this.adLoaded = false;
        this.finish();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // When the activity is gone, cleanup is skipped and the flag is left as it is.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        adLoaded = false;
    }

    @Override
    public void startShowAd(){
        log("startShowAd 展示广告");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("startShowAd:" + placementId);
                UnityAds.show((Activity) ctx,placementId,mUnityShowListener);
            }
        });
        // Cleared right after the show is posted, so isLoaded returns false while the ad is shown
        // and afterwards.
        adLoaded = false;
    }

    private void log(String log) {
        AdLogger.LogDByDebug(this.adPlatConfig.platId + "------Unity Interstitial " + log);
    }

    private IUnityAdsLoadListener mUnityLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String s) {
            log("onUnityAdsAdLoaded s "+s);
            // Success is reported once until the flag is cleared again; repeated loaded callbacks
            // while it is true are ignored.
            if(!adLoaded) {
                adLoaded = true;
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String log) {
            log("onUnityAdsFailedToLoad 广告 error :"+unityAdsLoadError.name());
            // The SDK's message is passed on as the failure reason; the error enum is only logged.
            notifyRequestAdFail(log);
        }
    };

    private IUnityAdsShowListener mUnityShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowClick(String placementId) {
            log("onUnityAdsShowClick  ");
            notifyClickAd();
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            log("onUnityAdsShowComplete  ");
            // Whatever the completion state, the end of the show is reported as a close.
            notifyCloseAd();

        }

        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String s) {
            log("onUnityAdsShowFailure error: "+s);
            // The show error enum is dropped; the error is reported with code 0 and the SDK's
            // message, followed by a close.
            notifyShowAdError(0,s);
            notifyCloseAd();
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            log("onUnityAdsShowStart  ");
            notifyShowAd();
        }
    };

}
