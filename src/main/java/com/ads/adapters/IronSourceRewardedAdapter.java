/*
 * Requests and shows IronSource demand-only rewarded videos for one instance id taken from the
 * platform config. startRequestAd parses the config, refuses the request when the shared
 * IronSource manager is in mediation mode, then starts SDK init and, on success, loads the video
 * with the listener field attached. The listener turns SDK load, show, reward and click events
 * into the base-class notify calls. Show exceptions, a missing video, show failures and the normal
 * close each end in notifyCloseVideoAd. mInstanceID is written by startRequestAd and read by
 * isLoaded and startShowAd, so those depend on a prior request.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;

import config.AdPlatConfig2;
import config.AdzConfig;
import listener.AdAdapterFactoryParam;
import logging.AdLogger;

public class IronSourceRewardedAdapter extends AdapterBase2 {

    public static final int ADPLAT_ID = 647;//平台id
    /**
     * Instance id from the second config field; null until startRequestAd has parsed the config.
     */
    private String mInstanceID;

    public IronSourceRewardedAdapter(Context context, AdPlatConfig2 adPlatConfig2, AdzConfig adzConfig2,
                                       AdAdapterFactoryParam param) {
        super(context, adPlatConfig2, adzConfig2, param);
    }

    private void log(String msg) {
        String tag = "------Ironsource Video ";
        AdLogger.LogDByDebug(adPlatConfig.platId +tag+ msg);
    }

    @Override
    public boolean isLoaded() {
        // Availability is asked of the SDK for the stored instance each time rather than tracked
        // in a local flag.
        return IronSource.isISDemandOnlyRewardedVideoAvailable(mInstanceID);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public void onPause() {
        // The context is cast to Activity here and in every other method, so the adapter expects
        // to be built with an Activity context.
        IronSource.onPause(((Activity)ctx));
    }

    @Override
    public void onResume() {
        IronSource.onResume(((Activity)ctx));
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
    }

    @Override
    public boolean startRequestAd() {
        // Config format is "appid,instanceId": for "a1,i7" the app id is a1 and the instance is
        // i7. Extra fields are ignored, and fewer than two fields fails the request.
        String[] pidStrings = adPlatConfig.adIdVals.split(",");
        if(pidStrings.length<2) return false;
        String appid = pidStrings[0];
        mInstanceID = pidStrings[1];
        log("广告开始 pid : "+mInstanceID);
        if(TextUtils.isEmpty(appid) || TextUtils.isEmpty(mInstanceID)) return false;
        if (ctx == null || ((Activity) ctx).isFinishing()) return false;

        // In mediation mode the request returns false before any init or load is started.
        if(IronSourceSdkManager.getInstance().isMediationMode()){
            //中介模式不请求
            return false;
        }

        IronSourceSdkManager.getInstance().initSDK(ctx, appid, new BaseSdkInitManager.InitCallback2() {
            @Override
            public void onInitSucceed(Object o) {
                // The load result comes back through the listener field below, which maps it to
                // request success or failure.
                IronSourceSdkManager.getInstance().loadRewardedVideo(mInstanceID,listener);
            }

            @Override
            public void onInitFail(Object msg) {
                log("init fail");
                notifyRequestAdFail("init fail");
            }
        });

        // True only means init was started; the request outcome arrives later through the init
        // callback or the listener.
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Availability is checked again at show time; when no video is available the show
                // cycle ends at once with a close notification.
                if (IronSource.isISDemandOnlyRewardedVideoAvailable(mInstanceID)) {
                    try{
                        IronSource.showISDemandOnlyRewardedVideo(mInstanceID);
                    }catch (Exception e){
                        // A show exception is reported as a close, so the show cycle ends.
                        log("show error:"+ e.toString());
                        notifyCloseVideoAd();
                    }
                } else {
                    notifyCloseVideoAd();
                }
            }
        });

    }

    public IronSourceSdkManager.RewardedVideoListener2 listener = new IronSourceSdkManager.RewardedVideoListener2(){
        @Override
        public void onRewardedVideoAdOpened(String instanceId) {
            log("onRewardedVideoAdOpened:"+instanceId);
            notifyVideoStarted();
        }

        @Override
        public void onRewardedVideoAdLoadSuccess(String instanceId) {
            log("onRewardedVideoAdLoadSuccess:"+instanceId);
            notifyRequestAdSuccess();
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String instanceId,IronSourceError ironSourceError) {
            log("onRewardedVideoAdLoadFailed:"+instanceId+" error:"+ironSourceError.getErrorMessage());
            notifyRequestAdFail(ironSourceError.getErrorMessage());
        }

        @Override
        public void onRewardedVideoAdShowFailed(String instanceId,IronSourceError ironSourceError) {
            log("onRewardedVideoAdShowFailed：:"+instanceId+" error:"+ironSourceError.getErrorMessage());
            // A show failure is reported both as an error and as a close, so the caller's show
            // cycle still finishes.
            notifyShowAdError(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
            notifyCloseVideoAd();
        }

        @Override
        public void onRewardedVideoAdClosed(String instanceId) {
            log("onRewardedVideoAdClosed:"+instanceId);
            notifyCloseVideoAd();
        }

        @Override
        public void onRewardedVideoAdRewarded(String instanceId) {
            log("onRewardedVideoAdRewarded:"+instanceId);
            // A reward event is reported as completion followed by a reward with an empty string.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onRewardedVideoAdClicked(String instanceId) {
            log("onRewardedVideoAdClicked:"+instanceId);
            notifyClickAd();
        }

        @Override
        public void onAdFailedToLoad(int code,String msg) {

        }

        @Override
        public void onAdFailedToShow(int code,String msg) {

        }
    };
}
