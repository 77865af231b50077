/*
 * Interstitial adapter that loads and shows Mintegral new-interstitial ads. startRequestAd reads
 * the unit id from the third comma-separated field of adIdVals and initializes the Mintegral SDK.
 * On success, loadVideo creates or reuses an MBNewInterstitialHandler on the UI thread and either
 * reports an ad that is already ready or starts a load. The shared videoListener turns SDK
 * callbacks into the base class notify calls. startShowAd shows only a ready handler, and
 * onFinishClearCache detaches the listener and drops the handler.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

/**
 * 661------Mintegral New Inters
 */
public class MintegralNewInterstitialAdapter extends InterstitialAdapter {

    // 同意平台唯一ID
    public static final int ADPLAT_ID = 661;
    public static final int ADPLAT_ID2 = 804;
    // 定义日志打印TAG
    private static String TAG = ADPLAT_ID + "------Mintegral New Inters ";
    /**
     * Null until the first load; it is also reset by onFinishClearCache and by onShowFail.
     */
    private MBNewInterstitialHandler interHandler = null;
    /**
     * Unit id the current handler was built for; loadVideo compares against it to decide whether
     * the handler can be reused.
     */
    private String mPid;

    @Override
    public boolean isLoaded() {
        // True only when a handler exists and the SDK reports its ad as ready, so a cleared or
        // failed handler reads as not loaded.
        return interHandler != null && interHandler.isReady();
    }

    public MintegralNewInterstitialAdapter(Context context,
                                           config.AdSlotConfig adConfig, config.AdzConfig adzConfig,
                                           listeners.AdCoreListener adListener) {
        super(context, adConfig, adzConfig, adListener);
    }

    /**
     * 回收当前广告
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (videoListener != null) {
            videoListener = null;
        }
        // The listener is detached before the handler is dropped so that late SDK callbacks no
        // longer reach this adapter.
        if (interHandler != null) {
            interHandler.setInterstitialVideoListener(null);
            interHandler = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timeout ends the adapter's request through finish() rather than reporting a separate
        // failure here.
        finish();
    }

    /**
     * 开始请求广告
     */
    @Override
    public boolean startRequestAd() {
        log(" \u5e7f\u544a\u5f00\u59cb");
        // For example, "a,b,u1" yields unitid "u1"; a value with fewer than three fields fails the
        // request synchronously.
        String[] splitStr = adPlatConfig.adIdVals.split(",");
        if (splitStr.length < 3) {
            return false;
        }

        final String unitid = splitStr[2];
        log(" unitid: " + unitid);
        // ctx is cast to Activity here and in the UI-thread calls below, so the adapter must be
        // created with an Activity context.
        if (TextUtils.isEmpty(unitid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // 初始化SDK后加载广告
        MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new BaseSdkInitManager.InitCallback2() {
            // Loading begins only after the SDK reports a successful init; an init failure is
            // reported as a request failure.
            @Override
            public void onInitSucceed(Object initData) {
                loadVideo(unitid);
            }

            @Override
            public void onInitFail(Object initData) {
                log(" onInitFail");
                notifyRequestAdFail("init fail");
            }
        });
        // True only means the request was started; its outcome arrives later through the notify
        // calls.
        return true;
    }

    /**
     * 展示请求的广告
     */
    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {

            // If the handler was cleared or is not ready, the show does nothing and no error is
            // reported from here.
            @Override
            public void run() {
                // 视频展示
                if (interHandler != null && interHandler.isReady()) {
                    interHandler.show();
                }
            }
        });

    }

    private void loadVideo(final String unitid) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A handler is rebuilt when none exists or the unit id changed; for example, mPid
                // "u1" and unitid "u2" create a new handler, while a repeat "u1" reuses the old
                // one.
                if (interHandler == null || !unitid.equals(mPid)) {
                    interHandler = new MBNewInterstitialHandler(ctx, "", unitid);
                    interHandler.setInterstitialVideoListener(videoListener);
                }
                mPid = unitid;
                // An ad left ready from an earlier load is reported as a success at once, without
                // a new network load.
                if (interHandler.isReady()) {
                    log(" loadVideo isReady ");
                    String creativeId = interHandler.getRequestId();
                    log("creativeId:" + creativeId);
                    setCreativeId(creativeId);
                    // 请求广告成功
                    notifyRequestAdSuccess();
                } else {
                    // 加载广告
                    log("loadVideo noReady");
                    // The load's outcome arrives through onResourceLoadSuccess or
                    // onResourceLoadFail in videoListener.
                    interHandler.load();
                }
            }
        });

    }

    private void log(String log) {
        // TAG is rebuilt from the configured platId on every call, so logs show whichever platform
        // id this instance is configured with rather than the fixed 661.
        TAG = adPlatConfig.platId + "------Mintegral New Inters ";
        logging.AdLogger.LogDByDebug(TAG + log);
    }


    /**
     * 视频监听
     */
    private NewInterstitialListener videoListener = new NewInterstitialListener() {
        //广告加载成功
        @Override
        public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
            // Only logs; success is reported later, once the resources have loaded.
            log("onLoadCampaignSuccess:" + mBridgeIds);
        }

        //广告资源加载成功
        @Override
        public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
            log("onResourceLoadSuccess \u8bf7\u6c42\u6210\u529f" + mBridgeIds);
            //视频请求成功
            if (interHandler != null && interHandler.isReady()) {
                String creativeId = interHandler.getRequestId();
                String creativeIdWithUnitId = interHandler.getCreativeIdWithUnitId();
                log("creativeId:" + creativeId);
                log(" creativeIdWithUnitId:" + creativeIdWithUnitId);
                // The request id becomes the creative id; creativeIdWithUnitId is only logged.
                setCreativeId(creativeId);
                // 请求广告成功
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("\u867d\u7136\u8fd4\u56de\u6210\u529f\uff0c\u5b9e\u9645\u5931\u8d25");
            }
        }

        //广告资源加载失败
        @Override
        public void onResourceLoadFail(MBridgeIds mBridgeIds, String s) {
            log("id: " + mBridgeIds + "onResourceLoadFail \u8bf7\u6c42\u5931\u8d25 errorCode :" + s);
            // 请求广告失败
            notifyRequestAdFail(s);

        }

        //广告素材点击回调
        @Override
        public void onAdClicked(MBridgeIds mBridgeIds) {
            log(" onAdClicked \u70b9\u51fb\u5e7f\u544a" + mBridgeIds);
            // 广告被点击
            notifyClickAd();
        }

        //广告播放完成回调
        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            // Completion and end-card events are logged only and do not notify the base class.
            log(" onVideoComplete \u89c6\u9891\u64ad\u653e\u5b8c\u6210" + mBridgeIds);
        }

        //广告展示完成回调
        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            log(" ==onEndcardShow==" + mBridgeIds);
        }

        //广告关闭回调
        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log(" onAdClose \u5e7f\u64ad\u5e7f\u544a " + mBridgeIds);
            // 广告关闭
            notifyCloseAd();

        }

        //有有效点击关闭回调
        @Override
        public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            // Only logged; the close itself is reported through onAdClose.
            log(" ==onAdCloseWithNIReward==  MBridgeIds :" + mBridgeIds);
        }

        //广告播放失败
        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String s) {
            log("id: " + mBridgeIds + " onShowFail \u5c55\u793a\u5931\u8d25" + s);
            // The handler is dropped so isLoaded turns false and the next loadVideo builds a fresh
            // one.
            if (interHandler != null) {
                interHandler = null;
            }

            // 展示广告失败
            notifyShowAdError(0, s);
            // 广告关闭
            notifyCloseAd();
        }

        //广告展示回调
        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            // The SDK's show callback is the point where the base class is told the ad was
            // displayed.
            log("id: " + mBridgeIds + " onAdShow \u5c55\u793a\u5e7f\u544a");
            // 广告展示
            notifyShowAd();
        }
    };

}
