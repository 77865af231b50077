/*
 * Loads and shows Unity Ads placements and reports them as rewarded video events. startRequestAd
 * parses the config, starts SDK init and, on success, loads the placement; the load listener sets
 * adLoaded, which isLoaded returns. startShowAd shows the placement on the UI thread, and the show
 * listener reports start, click, failure and close, granting completion and reward only if
 * playback actually started. adLoaded and canReportVideoComplete are shared between these
 * listeners and the show, timeout and cache-clear paths.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.common.common.utils.SharedPreferencesUtil;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import config.AdPlatConfig2;
import config.AdzConfig;
import listener.AdAdapterFactoryParam;
import logging.AdLogger;

public class UnityInterstitialVideoAdapter extends AdapterBase2 {

    public static final int ADPLAT_ID = 244;//平台id
    public static final String TAG = "------Unity Inters To Video ";
    /**
     * True between a load success and the next show, timeout or cache clear; it also stops a
     * repeated load callback from reporting success twice.
     */
    private boolean adLoaded = false;
    private String placementId = null;

    /**
     * Set only by onUnityAdsShowStart and cleared before each show and on show failure; volatile
     * since it is written in a UI-thread runnable and read in SDK callbacks.
     */
    private volatile boolean canReportVideoComplete = false;

    public UnityInterstitialVideoAdapter(Context context, AdPlatConfig2 adPlatConfig2, AdzConfig adzConfig2,
                                         AdAdapterFactoryParam param) {
        super(context, adPlatConfig2, adzConfig2, param);
    }

    @Override
    public int getShowOutTime() {
        // Unless the stored flag UNITY_IS_SHOW_FLAG is true, the show timeout is fixed at 60,000
        // ms; with the flag set the base-class value is used.
        boolean isFlag = SharedPreferencesUtil.getInstance().getBoolean("UNITY_IS_SHOW_FLAG", false);
        if (!isFlag) {
            log("getShowOutTime unity set 60 s");
            return 60 * 1000;
        }
        return super.getShowOutTime();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            adLoaded = false;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        // A timeout drops the loaded state and then calls finish.
        adLoaded = false;
        finish();
    }

    @Override
    public boolean startRequestAd() {
        // Config format is "appid,placementId"; "g1,p2" gives app id g1 and placement p2. Only the
        // placement is checked for emptiness here.
        String[] pidStrings = adPlatConfig.adIdVals.split(",");
        if (pidStrings.length < 2) return false;
        String appid = pidStrings[0];
        placementId = pidStrings[1];
        log("广告开始 pid : " + placementId);
        if (TextUtils.isEmpty(placementId)) return false;
        UnityAdsSdkManager.getInstance().initSDK(ctx, appid, new BaseSdkInitManager.InitCallback2() {
            @Override
            public void onInitSucceed(Object o) {
                log("广告正在请求 placementId:" + placementId);
                // adLoaded is reset before each load so the next load success is reported exactly
                // once.
                adLoaded = false;
                UnityAds.load(placementId, unityAdsLoadListener);
            }

            @Override
            public void onInitFail(Object msg) {
                log("onInitFail msg:" + msg);
                notifyRequestAdFail(String.valueOf(msg));
            }
        });
        // true only means init was started. Success or failure arrives later through the init
        // or load listener.
        return true;
    }

    private IUnityAdsLoadListener unityAdsLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String s) {
            log("onUnityAdsAdLoaded s "+s);
            if (!adLoaded) {
                adLoaded = true;
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String msg) {
            log("onUnityAdsFailedToLoad 广告 error :" + unityAdsLoadError.name());
            // Only the message text is forwarded as the failure reason; the error value is used
            // just for logging.
            notifyRequestAdFail(msg);
        }
    };

    @Override
    public boolean isLoaded() {
        log("isLoaded "+adLoaded);
        return adLoaded;
    }

    @Override
    public void startShowAd() {
        log("startShowAd 展示广告");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    log("startShowAd:" + placementId);
                    canReportVideoComplete = false;
                    UnityAds.show(((Activity) ctx), placementId, unityAdsShowListener);
                }
            });
            // adLoaded is cleared right after posting, before the show has run, so isLoaded
            // reports false as soon as a show is attempted.
            adLoaded = false;
        }
    }

    private IUnityAdsShowListener unityAdsShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            log("onUnityAdsShowComplete 广告关闭:" + placementId);

            // 按show后有没有开始播放视频来上报观看完成
            if (canReportVideoComplete){
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }

            // The close is reported after any reward, whether or not the video started.
            notifyCloseVideoAd();
        }
        @Override
        public void onUnityAdsShowClick(String placementId) {
            log("onUnityAdsShowClick:" + placementId);
            notifyClickAd();
        }

        @Override
        public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String msg) {
            log("onUnityAdsShowFailure error: " + msg);
            canReportVideoComplete = false;
            // Show failures are reported with error code 0 and then as a close, and no reward
            // follows because the start flag was cleared.
            notifyShowAdError(0, msg);
            notifyCloseVideoAd();

        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            log("onUnityAdsShowStart:" + placementId);
            canReportVideoComplete = true;
            notifyVideoStarted();
        }
    };

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    private void log(String msg) {
        String tag = TAG;
        AdLogger.LogDByDebug(adPlatConfig.platId +tag+ msg);
    }
}
