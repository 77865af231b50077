/*
 * Wraps the Mintegral interstitial video handler as an ad adapter. startRequestAd takes the third
 * comma-separated id as the unit id and initializes the SDK. On success, load runs on the UI
 * thread, reusing the handler for the same unit and reporting success at once if an ad is already
 * ready. Load and show results come back through the shared listener field, which turns show and
 * close events into started, completed, rewarded and closed notifications.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import config.AdPlatConfig2;
import config.AdzConfig;
import listener.AdAdapterFactoryParam;
import logging.AdLogger;

public class MintegralInterstitialVideoAdapter extends AdapterBase2 {

    public static final int ADPLAT_ID = 241;

    private MBInterstitialVideoHandler videoHandler = null;

    private static String TAG = "------Mintegral Inters To Video ";

    // 广告 id
    private String mPid;

    /**
     * Set true by onAdShow and cleared when a show starts or fails, so onAdClose reports
     * completion and reward only after a show callback, whatever isCompleteView says.
     */
    private volatile boolean canReportVideoComplete = false;

    public MintegralInterstitialVideoAdapter(Context ctx, AdPlatConfig2 adPlatConfig, AdzConfig adzConfig, AdAdapterFactoryParam adapterFactoryParam) {
        super(ctx, adPlatConfig, adzConfig, adapterFactoryParam);
    }

    private void log(String msg) {
        AdLogger.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    @Override
    public boolean isLoaded() {
        return videoHandler != null  && videoHandler.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");

        if(videoHandler!= null){
            videoHandler.setInterstitialVideoListener(null);
            videoHandler = null;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length >= 3) {
            final String unitid = adIds[2];
            log(" unitid: "+unitid);

            if(TextUtils.isEmpty(unitid)){
                return false;
            }

            if (ctx == null || ((Activity)ctx).isFinishing()) {
                return false;
            }

            // The init callbacks call load, which moves the handler work onto the UI thread.
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new BaseSdkInitManager.InitCallback2() {
                @Override
                public void onInitSucceed(Object o) {
                    load(unitid);
                }

                @Override
                public void onInitFail(Object o) {
                    notifyRequestAdFail("init fail");
                }
            });


        } else {
            return false;
        }

        return true;
    }

    private void load(final String unitid){
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (videoHandler ==null || !unitid.equals(mPid)){
                    videoHandler = new MBInterstitialVideoHandler(ctx, "", unitid);
                    videoHandler.setInterstitialVideoListener(interstitialVideoListener);
                }
                mPid = unitid;

                if(videoHandler.isReady()){
                    log("load isReady ");
                    String requestId = videoHandler.getRequestId();
                    log("creativeId:" + requestId);
                    setCreativeId(requestId);

                    notifyRequestAdSuccess();
                }else{
                    log("load noReady");
                    videoHandler.load();
                }
            }
        });
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                canReportVideoComplete = false;
                if(videoHandler!=null && videoHandler.isReady()){
                    videoHandler.show();
                }
            }
        });

    }

    /**
     * Created with the adapter and attached to each new handler in load, so all handlers report
     * into this adapter.
     */
    private InterstitialVideoListener interstitialVideoListener = new InterstitialVideoListener() {
        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            log("onVideoLoadSuccess:"+mBridgeIds.getUnitId());
            // Readiness is checked again, and a load callback without a ready ad is turned into a
            // failure.
            if (videoHandler!= null && videoHandler.isReady()){
                String requestId =  videoHandler.getRequestId();
                log("creativeId:" + requestId);
                setCreativeId(requestId);
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
            }
        }

        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {
            log("onLoadSuccess:"+mBridgeIds.getUnitId());
        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
            log("onVideoLoadFail:" + s);
            notifyRequestAdFail(s);
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            log("onAdShow");
            canReportVideoComplete = true;
            notifyVideoStarted();
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            // isCompleteView is only logged; completion and reward depend solely on
            // canReportVideoComplete.
            log("onAdClose:"+rewardInfo.isCompleteView());
            if (canReportVideoComplete){
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }

            notifyCloseVideoAd();
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String s) {
            log("onShowFail:" + s);
            // A failed show also sends a close notification, so the caller sees the video end.
            canReportVideoComplete = false;
            notifyShowAdError(0, s);
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            log("onVideoAdClicked: "+mBridgeIds.getUnitId());

            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            log("onVideoComplete: "+mBridgeIds.getUnitId());
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            log("onEndcardShow:" + mBridgeIds.getUnitId());
        }

        @Override
        public void onAdCloseWithIVReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log("onAdCloseWithIVReward  b :" + rewardInfo.isCompleteView()+" i : "+mBridgeIds.getUnitId());
        }

    };

}
