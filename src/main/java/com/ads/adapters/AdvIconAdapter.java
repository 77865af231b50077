/*
 * Requests and shows a set of icon ads through IconAdView, passing its callbacks on to the
 * inherited notify methods. startRequestAd checks the network and the config and maps the platform
 * id to an api id. It then starts an SDK init whose success callback builds the IconAdView on the
 * UI thread and calls load. Results come back through mAdvDelegate, which sets isloaded and fills
 * the per-creative click map. startShowAd has an effect only after that load has created iconView.
 * Callbacks that arrive after the inherited isTimeOut flag is set, or after the Activity is
 * finishing, are dropped, so a late result sends no notification.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import Ad.AdNetworkManager;
import logging.AdLogger;
import adconfig.AdSourceConfig;
import config.AdzConfig;
import adlistener.AdListenerHolder;
import iconlistener.AdvListener;
import iconmodel.IconAdInfo;
import iconview.IconAdView;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AdvIconAdapter extends BaseAdapter {
    // 平台id
    public static final int ADPLAT_ID = 0;

    private IconAdView iconView;
    private String mLocaionId;
    private int mApiId;
    private long time;
    /**
     * Written by startRequestAd and the SDK callbacks and read by isLoaded, so volatile keeps the
     * latest value visible across threads.
     */
    volatile private boolean isloaded = false;

    /**
     * 一个创意id只上报一次点击
     */
    private final ConcurrentHashMap<String, Boolean> isCreativeIdCanReportClick = new ConcurrentHashMap<>();

    // 构造器
    public AdvIconAdapter(Context context, AdSourceConfig carouselParams, AdzConfig adzConfig,
                          AdListenerHolder baseDefaltSdkHolder) {
        super(context, carouselParams, adzConfig, baseDefaltSdkHolder);
    }

    private void log(final String msg) {
        AdLogger.LogDByDebug(
                adPlatConfig.platId + "------AdvApi Icon " + msg);
    }


    @Override
    public boolean isLoaded() {
        // Both checks are needed: isloaded is set only by a successful icon response, and iconView
        // is created only inside the SDK init callback.
        return isloaded && iconView != null;
    }

    @Override
    public void onFinishClearCache() {
        isloaded = false;
    }

    @Override
    public boolean startRequestAd() {
        setCreativeId("");
        log(" 广告开始 "+adPlatConfig.adIdVals);
        // 判断当前有没有网络
        if (!AdNetworkManager.getInstance().isNetworkAvailable(ctx)) {
            log("无网不请求");
            return false;
        }
        time = System.currentTimeMillis();
        // These are reset before the new request so that isLoaded and the click map do not reflect
        // the previous ad.
        isloaded = false;
        isCreativeIdCanReportClick.clear();

        int platId = adPlatConfig.platId;
        // Ids above 10000 carry two extra digits; for example 52801 / 100 gives 528, which passes
        // the check below, while 52801 itself would not.
        if (platId > 10000) {
            platId = platId / 100;
        }
        // 平台id必须为528
        if (528 != platId) {
            log("platId 配置错误 非528！！！ platId "+platId);
            return false;
        }
        String[] ids = null;
        ids = adPlatConfig.adIdVals.split(",");

        if (ids.length < 1) {
            log("广告id不正确");
            return false;
        }

        // Only the first comma-separated value is used, as the placement id; the app id is always
        // the fixed string "1".
        String[] values = new String[] {"1",ids[0]};

        final String appid = values[0];
        final String pid = values[1];
        mLocaionId =pid;
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // ctx is cast to Activity here and in every callback, so the adapter needs an Activity
        // context; the cast throws ClassCastException otherwise.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // 映射 id
        int[] apiIds = AdApiIds.getApiIds(platId);
        // The api id given to IconAdView is the second entry of the mapped array, so fewer than
        // two entries means there is no usable mapping.
        if (apiIds == null || apiIds.length < 2){
            log("映射id失败");
            return false;
        }
        final int apiId = apiIds[1];
        mApiId = apiId;
        log("apiId : "+apiId);

        // The view is built only after the SDK reports a successful init, and it is built on the
        // UI thread because it is an Android view created from ctx.
        FyberSdkHelper.getInstance().initSDK(ctx, "", new BaseSdkInitManager.InitCallback2() {
            @Override
            public void onInitSucceed(Object sdkInit) {
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        iconView= new IconAdView(ctx,apiId,appid,pid,mAdvDelegate);

                        log("开始请求 api icon request");

                        iconView.load();
                    }
                });
            }

            @Override
            public void onInitFail(Object sdkInit) {
                if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                    log("sdk init fail");
                    notifyRequestAdFail("sdk init fail");
                }
            }
        });

        // True here only means the request was started; the outcome arrives later through
        // notifyRequestAdSuccess or notifyRequestAdFail.
        return true;
    }


    @Override
    public void startShowAd() {

        if (ctx==null|| ((Activity)ctx).isFinishing()){
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // iconView is null until the init callback has run, so a show before any load does
                // nothing.
                if (iconView!=null){
                    iconView.showIconAds();
                }
            }
        });

    }


    public AdvListener mAdvDelegate = new AdvListener() {
        @Override
        public void onSpreadPrepareClosed() {
            log("SpreadPrepareClosed");
        }

        @Override
        public void onClickIconView(String id) {
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                log("onClickIconView CreativeId "+ id);
                setCreativeId(id);
                // Each received creative id is stored as true, and it is set to false after its
                // first click. So for two clicks on "a", the first reads true and the second reads
                // false. An id that was never received reads null and leaves canReportClick
                // unchanged.
                Boolean isCanReport = isCreativeIdCanReportClick.get(id);
                if (isCanReport != null) {
                    canReportClick = isCanReport;
                }
                notifyClickAd();
                isCreativeIdCanReportClick.put(id, false);
            }
        }

        @Override
        public void onClosedAd(View view) {
            log("onClosedAd isloaded : ");
            notifyCloseAd();
        }

        @Override
        public void onClicked(View view) {
            log("点击 onClicked ");
        }

        @Override
        public void onCompleted(View view) {
            log("onCompleted");
        }


        @Override
        public void onDisplayed(View view) {
            log("onDisplayed  ");
        }

        @Override
        public void onShowIconView(String id) {
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                log("onShowIconView CreativeId "+ id);

                setCreativeId(id);
                notifyShowAd();
            }
        }

        @Override
        public void onReceiveIconsSuccess(View view, List<IconAdInfo> iconAdInfo) {
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                // Icons with an empty id are not put in the map, so clicks on them leave
                // canReportClick unchanged.
                for (IconAdInfo adInfo : iconAdInfo) {
                    if (!TextUtils.isEmpty(adInfo.getId())) {
                        isCreativeIdCanReportClick.put(adInfo.getId(), true);
                    }
                }
                log("请求成功  " + (System.currentTimeMillis() - time) + "ms"
                        + " 真实请求到的icon广告数量为：" + iconAdInfo.size());
                // isloaded is set before notifyRequestAdSuccess, so isLoaded already returns true
                // when that notification runs.
                isloaded = true;
                isCanReportControllerIconShow = true;
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onRecieveFailed(View view, String msg) {
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                isloaded = false;
                log("请求失败 " + msg);
                notifyRequestAdFail(msg);
            }
        }

        @Override
        public void onRecieveSuccess(View view, String msg) {
            log("onRecieveSuccess");
        }
    };



}
