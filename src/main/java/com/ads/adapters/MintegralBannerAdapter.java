/*
 * Banner adapter that loads one MBBannerView per request and passes it to the base class for
 * display. startRequestAd reads appId, appKey and the unit id from the comma-separated adIdVals.
 * On the first request it starts MintegralSdkManager init and returns false; otherwise it builds
 * and loads the view on the UI thread. mBannerAdListener maps load, impression, click and close
 * events onto the base notify methods, and onFinishClearCache detaches and releases the view.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ads.adapters.AdPlatConfigHolder;
import com.ads.adapters.AdViewFactory;
import com.ads.adapters.AdAdzConfig;
import logging.AdLogger;

import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.utils.CommonUtil;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

public class MintegralBannerAdapter extends BaseBannerAdapter {

    public static final int ADPLAT_ID = 661;
    // 日志输出标志
    private static String TAG = "661------Mintegral Banner ";

    /**
     * A new view is created on each load; it is null after cleanup, which the listener and show
     * paths check.
     */
    private MBBannerView mMBBannerView ;

    public MintegralBannerAdapter(ViewGroup rootView, Context ctx, AdViewFactory viewFactory, AdPlatConfigHolder adPlatConfig, AdAdzConfig adzConfig) {
        super(rootView, ctx, viewFactory, adPlatConfig, adzConfig);
    }

    @Override
    public boolean startRequestAd() {
        String[] adIds = adPlatConfig.adIdVals.split(",");
        // At least three fields are needed: "a,b,c" gives appId a, appKey b and unitId c, and any
        // further fields are ignored.
        if (adIds.length < 3) {
            return false;
        }
        String appId = adIds[0];
        String appKey = adIds[1];
        String unitId = adIds[2];
        // An empty appId or unitId, a null context or a finishing Activity ends the attempt with
        // false; ctx is cast to Activity, so it must be one.
        log(" unitid: " + unitId);
        // 如果没有传入必要参数，直接返回，不做后续流程
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId) || ctx == null ||
                ((Activity) ctx).isFinishing()) {
            return false;
        }


        // While the SDK is not ready, init is started with the full adIdVals and this attempt
        // fails; a later request can then load.
        if(!MintegralSdkManager.getInstance().isInit()){
            MintegralSdkManager.getInstance().initSDK(ctx,adPlatConfig.adIdVals,null);
            return false;
        }
        loadAd(unitId);
        return true;
    }

    // 加载广告
    private void loadAd(String pid) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // mVertical is true when width exceeds height. That case uses a fixed 320 by 50 dp
                // view; otherwise the view is full width (-1 is MATCH_PARENT) and 56 dp tall.
                boolean mVertical = CommonUtil.getScreenWidth(UserAppHelper.curApp()) > CommonUtil.getScreenHeight(UserAppHelper.curApp());

                mMBBannerView = new MBBannerView(ctx);

                RelativeLayout.LayoutParams params;
                if (mVertical){
                    params = new RelativeLayout.LayoutParams(CommonUtil.dip2px(UserAppHelper.curApp(),320),CommonUtil.dip2px(UserAppHelper.curApp(),50));
                }else {
                    params = new RelativeLayout.LayoutParams(-1,CommonUtil.dip2px(UserAppHelper.curApp(),56));
                }
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                mMBBannerView.setLayoutParams(params);

                // 按规格类型与广告位ID初始化
                if (mVertical){
                    // The size passed to init follows the same branch as the layout params above.
                    mMBBannerView.init(new BannerSize(4, 320,50), "",pid);
                }else{
                    mMBBannerView.init(new BannerSize(5, BaseActivityHelper.getScreenWidth(UserAppHelper.curApp()), CommonUtil.dip2px(UserAppHelper.curApp(),56)), "",pid);
                }
                //不显示横幅广告关闭按钮
                mMBBannerView.setAllowShowCloseBtn(false);
                // 设置刷新时间
                mMBBannerView.setRefreshTime(0);
                //广告状态监听器
                mMBBannerView.setBannerAdListener(mBannerAdListener);
                // The outcome of the load arrives through mBannerAdListener.
                mMBBannerView.load();
            }
        });
    }

    @Override
    public void startShowAd() {
        // Adds the view from the last load on the UI thread; nothing happens when no view exists
        // or the Activity is finishing.
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mMBBannerView) {
                    addAdView(mMBBannerView);
                }
            }
        });
    }

    /**
     * A success stores the view's request id as the creative id before notifying; a failure passes
     * its message text on; an impression counts as the show.
     */
    public BannerAdListener mBannerAdListener = new BannerAdListener(){

        @Override
        public void showFullScreen(MBridgeIds ids) {
            log("id: "+ids+" ==showFullScreen==");
        }

        @Override
        public void closeFullScreen(MBridgeIds ids) {
            log("id: "+ids+" ==closeFullScreen==");
        }

        @Override
        public void onCloseBanner(MBridgeIds ids) {
            log("id: "+ids+" onAdDismissed 关闭广告");
            notifyCloseAd();
        }

        @Override
        public void onLoadSuccessed(MBridgeIds ids) {
            // After onFinishClearCache the view is null, so a late success is ignored.
            if(mMBBannerView==null){
                return;
            }
            log("id: "+ids+" onAdLoadSuccess 请求成功");

            String creativeId = mMBBannerView.getRequestId();
            log("creativeId:" + creativeId);
            setCreativeId(creativeId);
            notifyRequestAdSuccess();
        }

        @Override
        public void onLoadFailed(MBridgeIds ids,  String errorMsg) {
            String meg = "id: "+ids+" onAdLoadFailed 请求失败 "+" msg:"+errorMsg;
            log(meg);
            notifyRequestAdFail(meg);
        }

        @Override
        public void onLogImpression(MBridgeIds ids) {
            log("id: "+ids+" ==onLogImpression==");
            notifyShowAd();

        }

        @Override
        public void onClick(MBridgeIds ids) {
            log("id: "+ids+" onAdClicked 点击广告");
            notifyClickAd();
        }

        @Override
        public void onLeaveApp(MBridgeIds ids) {
            log("id: "+ids+" ==onLeaveApp==");
        }

    };

    @Override
    public void onFinishClearCache() {
        // Nulling the field does not detach it from the view; setBannerAdListener(null) below
        // does. The view leaves rootView before it is released.
        if (mBannerAdListener != null) {
            mBannerAdListener = null;
        }
        if (rootView != null && mMBBannerView != null) {
            rootView.removeView(mMBBannerView);
        }
        if (mMBBannerView != null) {
            mMBBannerView.setBannerAdListener(null);
            mMBBannerView.release();
            mMBBannerView = null;
        }
    }

    @Override
    public void onPause() {
        if (mMBBannerView != null) {
            mMBBannerView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (mMBBannerView != null) {
            mMBBannerView.onResume();
        }
    }

    private void log(String message){
        // TAG is static and rebuilt from platId on every call, so each line carries the current
        // adapter's id.
        TAG = adPlatConfig.platId + "------Mintegral Banner ";
        AdLogger.LogDByDebug(TAG +message);
    }
}
