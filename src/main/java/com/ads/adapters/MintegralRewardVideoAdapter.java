/*
 * Reward-video adapter that uses the Mintegral MBRewardVideoHandler. startRequestAd takes the unit
 * id from adIdVals and starts SDK init through MintegralSdkManager; on success loadVideo either
 * reports an ad already cached or calls load. mRewardVideoListener then turns load results and
 * playback events into the base class notify calls. startShowAd shows only a ready handler, and
 * onFinishClearCache drops the handler so the next request builds a new one. ctx must be an
 * Activity, since requests and shows cast it.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import com.ads.adapters.AdPlatConfigHolder;
import com.ads.adapters.AdVideoConfig;
import logging.AdLogger;
import com.ads.adapters.AdVideoAdzConfig;

public class MintegralRewardVideoAdapter extends AdapterBase2 {
    public static final int ADPLAT_ID = 661;


    /**
     * Unit id of the current handler; a different unit id makes loadVideo build a new handler.
     */
    private String mPid;
    private static String TAG = "661------Mintegral Video ";

    private MBRewardVideoHandler mMTGRewardVideoHandler = null;

    @Override
    public boolean isLoaded() {
        return mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady();
    }


    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if(mMTGRewardVideoHandler!=null){
            // Detaches the listener before dropping the handler, so the released handler no longer
            // reaches mRewardVideoListener.
            mMTGRewardVideoHandler.setRewardVideoListener(null);
            mMTGRewardVideoHandler = null;
        }
    }

    public MintegralRewardVideoAdapter(Context context2, AdVideoConfig spad, AdPlatConfigHolder spplat, AdVideoAdzConfig adzConfig) {
        super(context2, spad, spplat, adzConfig);

    }


    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * 开始请求广告
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");

        // adIdVals 按逗号分隔，第三项为 unitid
        String adIdVal = adPlatConfig.adIdVals;
        // Example: "a,b,c" gives unitid "c"; "a,b," splits into only two parts because trailing
        // empty strings are dropped, so the method returns false.
        final String[] adIdVals = adIdVal.split(",");
        if (adIdVals.length < 3) {
            return false;
        }
        final String unitid = adIdVals[2];
        log(" unitid: " + unitid);
        // Returns false with no request when the unit id is empty or ctx is null or finishing;
        // otherwise the outcome arrives later through the notify methods.
        if (!TextUtils.isEmpty(unitid) && ctx != null && !((Activity) ctx).isFinishing()) {

            // Returns true once init has been started. If init fails, the request is reported
            // failed from here.
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new BaseSdkInitManager.InitListener() {
                @Override
                public void onInitSucceed(Object o) {

                    loadVideo(unitid);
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


    /**
     * Runs on the UI thread and reuses the handler when the unit id matches; a ready handler is
     * reported at once, otherwise load is called and onVideoLoadSuccess reports the outcome.
     */
    private void loadVideo(final String unitid) {
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMTGRewardVideoHandler==null||!unitid.equals(mPid)) {
                     mMTGRewardVideoHandler = new MBRewardVideoHandler(ctx, "", unitid);
                     // 注册激励视频回调的监听器
                    mMTGRewardVideoHandler.setRewardVideoListener(mRewardVideoListener);
                }
                mPid = unitid;

                if (mMTGRewardVideoHandler.isReady()) {
                    log("广告已经缓存，可以直接播放");
                    String requestId = mMTGRewardVideoHandler.getRequestId();
                    String creativeIdWithUnitId = mMTGRewardVideoHandler.getCreativeIdWithUnitId();
                    log("creativeId:" + requestId);
                    log(" creativeIdWithUnitId:" + creativeIdWithUnitId);
                    // The request id, not the creative id, is stored as the creative id.
                    setCreativeId(requestId);
                    notifyRequestAdSuccess();
                } else {
                    log("广告已经没有缓存，重新load");
                    mMTGRewardVideoHandler.load();
                }
            }
        });
    }
    //激励视频监听事件
    public RewardVideoListener mRewardVideoListener = new RewardVideoListener() {
        //激励视频广告加载成功回调
        @Override
        public void onVideoLoadSuccess(MBridgeIds ids) {
            log("onVideoLoadSuccess:" + ids.getUnitId());
            // A success callback without a ready handler is reported as a failure.
            if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady()) {
                String requestId = mMTGRewardVideoHandler.getRequestId();
                String creativeIdWithUnitId = mMTGRewardVideoHandler.getCreativeIdWithUnitId();
                log("creativeId:" + requestId);
                log(" creativeIdWithUnitId:" + creativeIdWithUnitId);
                setCreativeId(requestId);
                notifyRequestAdSuccess();
            } else {

                notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
            }
        }

        //激励视频广告加载失败回调
        @Override
        public void onVideoLoadFail(MBridgeIds ids, String errorMsg) {
            log("onVideoLoadFail errorMsg = " + errorMsg);
            notifyRequestAdFail("errorMsg = " + errorMsg);
        }

        //激励视频广告展示
        @Override
        public void onAdShow(MBridgeIds ids) {
            log("onAdShow");
            notifyVideoStarted();
        }

        //激励视频广告关闭
        @Override
        public void onAdClose(MBridgeIds ids, RewardInfo rewardinfo) {
            log("onAdClose");
            notifyCloseVideoAd();
        }

        //结束页展示
        @Override
        public void onEndcardShow(MBridgeIds ids) {
            log("onEndcardShow");
        }

        //展示失败
        @Override
        public void onShowFail(MBridgeIds ids, String errorMsg) {
            log("onShowFail");
            // A show failure is also reported as a close, so the caller's show flow still ends.
            notifyShowAdError(0, errorMsg);
            notifyCloseVideoAd();
        }

        //视频广告播放完毕回调
        @Override
        public void onVideoComplete(MBridgeIds ids) {
            log("onVideoComplete");
            // Completion counts as the reward and passes an empty reward string.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        //激励视频广告被点击的回调
        @Override
        public void onVideoAdClicked(MBridgeIds ids) {
            log("onVideoAdClicked");
            notifyClickAd();
        }
    };

    @Override
    public void startShowAd() {
        log(" startShowAd");

        // Does nothing when the activity is gone, and if the handler is not ready no error is
        // reported.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        //sdk 播放广告
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady()) {
                    mMTGRewardVideoHandler.show();
                }
            }
        });

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    private void log(String msg) {
        // TAG is static, so every instance logs with the platId of whichever instance logged last.
        TAG = adPlatConfig.platId + "------Mintegral Video ";
        AdLogger.LogDByDebug(TAG + msg);
    }

}
