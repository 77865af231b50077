/*
 * Drives an interstitial ad slot that probes prices across adapter groups, on top of ImageAssets.
 * The constructor fetches the "inters" adapter classes, and newDAUAdsdapter builds an adapter from
 * one such class with this object as its AdCoreListener. Each group's load outcome ends in
 * notifyGroupRequestEnd, which either schedules the next requestAdapters call on mHandler or
 * stops, and then tells the exploratory listener. show and exploratoryAdvanceShow display a loaded
 * ad. A close, whether real or posted after a failed show, is forwarded to both listeners and may
 * start a new request.
 */
package ad.interstitial;

import android.content.Context;
import android.content.Intent;

import com.ads.adapters.AdapterBase;
import com.ads.adapters.InterstitialAdapter;
import com.utils.ExploratoryPriceRequestStatus;

import config.AdSlotConfig;
import config.AdzConfig;
import listeners.AdCoreListener;
import adlistener.ExploratoryAdListener;
import adlistener.ExploratoryCallbackListener;
import admanager.AdapterManager;
import logging.AdLogger;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * 插屏探价控制器
 */
public class InterstitialExploratoryController extends ImageAssets implements AdCoreListener {

    private String TAG = "DAUInterstitialExploratoryController";
    private Context ctx;
    private ExploratoryCallbackListener callbackListener;

    /**
     * May be null, so each use checks it first; volatile makes a value written on one thread
     * visible to the others.
     */
    private volatile ExploratoryAdListener dauExploratoryAdListener;

    private void log(String msg) {
        AdLogger.LogDByDebug(TAG + "-" + msg);
    }

    public InterstitialExploratoryController(AdSlotConfig config, Context context, ExploratoryCallbackListener exploratoryCallbackListener, ExploratoryAdListener dauExploratoryAdListener) {

        this.config = config;
        this.ctx = context;

        this.callbackListener = exploratoryCallbackListener;

        this.dauExploratoryAdListener = dauExploratoryAdListener;

        AdType = "inters";

        // AdType is set first because it is the map key; the raw cast drops the element type of
        // the stored list.
        adapters = (List) AdapterManager.getInstance().getAdapterClass().get(AdType);
        config.AdType = AdType;
        super.init(context);
    }

    public void onConfigChanged(int newPosition) {
    }

    /**
     * Posting onCloseAd(null) runs the ordinary close path on mHandler's thread without a real
     * adapter, so listeners still hear a close and a re-request can start.
     */
    private void notifyExploratoryOnCloseAdOnce() {
        log("notifyExploratoryOnCloseAdOnce 提前展示：" + isOutAdvanceShowController());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onCloseAd(null);
            }
        });
    }

    @Override
    public AdapterBase newDAUAdsdapter(Class<?> adapterClass, AdzConfig zonecfg) {
        InterstitialAdapter adapter = null;
        try {
            // Adapter classes need a public constructor taking exactly (Context, AdSlotConfig,
            // AdzConfig, AdCoreListener); any reflection failure is printed and null is returned.
            Constructor<?> ctor = adapterClass.getConstructor(Context.class, AdSlotConfig.class, AdzConfig.class, AdCoreListener.class);
            adapter = (InterstitialAdapter) ctor.newInstance(ctx, config, zonecfg, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adapter;
    }

    public void show() {
        if (config == null) {
            return;
        }

        // When nothing is loaded, a close is posted so the caller still receives onCloseAd.
        if (isLoaded()) {
            log(" show ");
            super.show(new ImageAssets.ShowListener() {
                @Override
                public void onAdFailedToShow(String error) {
                    log("onAdFailedToShow error " + error);
                    callbackListener.onReceiveAdFailed(error);
                    notifyExploratoryOnCloseAdOnce();
                }

                @Override
                public void onAdSuccessShow() {
                    // TimeShowRunnable is armed for getShowOutTime milliseconds; onShowAd removes
                    // it, so it runs only if the ad never reports being shown.
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                }
            });
        } else {
            log(" show false to load ");
            notifyExploratoryOnCloseAdOnce();
        }
    }

    /**
     * 极速探价展示
     */
    public void exploratoryAdvanceShow() {
        log("try advance show ");
        tryExploratoryAdvanceShow(new ShowListener() {
            @Override
            public void onAdFailedToShow(String error) {
                log("提前展示失败 error " + error);
                callbackListener.onReceiveAdFailed(error);
                // Unlike show, a failed advance show posts no close; it reports the error and
                // clears the advance-show flag, so the next close can take the re-request path.
                setOutAdvanceShowController(false);
            }

            @Override
            public void onAdSuccessShow() {
                log("提前展示动作成功发起 onAdSuccessShow ");
                mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
            }
        });
    }

    @Override
    public void notifyGroupRequestEnd() {

        log("notifyGroupRequestEnd AdState " + AdState + " adzCode：" + config.adzCode + " " + getExploratoryPriceMode() + " groupType：" + config.groupType + " isCanStartRetryRequest " + isCanStartRetryRequest() + " isMinimumExploratoryPriceGroup " + isMinimumExploratoryPriceGroup() + " getCurrentTryTimes " + getCurrentTryTimes() + " getExploratoryPriceRequestStatus " + getExploratoryPriceRequestStatus());
        // A group counts as failed only when no bid is pending and no ad is loaded; the try
        // counter is raised before the branches read it.
        if (!isLoadBidStatus() && !isLoaded()) {

            //广告请求次数+1
            addCurrentTryTimes();
            if (config.groupType == 1) {
                setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus.REQUEST);
                // The wait grows linearly with the try count: the first failure waits 30000 ms,
                // the third waits 90000 ms.
                int showTimeMill = 30 * 1000 * getCurrentTryTimes();//间隔时间
                log("2 notifyGroupRequestEnd load false nextRequestTime " + showTimeMill);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestAdapters();
                    }
                }, showTimeMill);

            } else if (isCanStartRetryRequest() && getCurrentTryTimes() <= 2) {

                //次数小于等于2次都进行继续发起请求
                log("4 notifyGroupRequestEnd load false");
                setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus.REQUEST);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        requestAdapters();
                    }
                });

            } else if (isMinimumExploratoryPriceGroup()) {
                log("5 最底层探价组 重请求失败需间隔30s继续请求 ");
                setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus.REQUEST);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestAdapters();
                    }
                }, 30 * 1000);
            } else {
                // Status DEFAULT ends retrying here; onCloseAd later restarts requests when it
                // sees this status.
                log("6 notifyGroupRequestEnd load false 请求结束 getCurrentTryTimes " + getCurrentTryTimes());
                setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus.DEFAULT);
            }

            // The listener hears a load failure after every failed group, including those that
            // scheduled a retry.
            if (dauExploratoryAdListener != null) {
                dauExploratoryAdListener.onAdLoadFail("load error", this);
            }
        } else {
            log("1 notifyGroupRequestEnd load true bestPrice " + getBestPrice());
            // Resetting means the next run of failures starts again from a 30 s wait.
            resetCurrentTryTimes();//重置广告请求失败次数
            setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus.REQUEST_SUCCESS);
            if (dauExploratoryAdListener != null) {
                dauExploratoryAdListener.onAdLoadSuccess(this);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onReceiveAdSuccess(InterstitialAdapter interstitialAdapter) {
        if (interstitialAdapter != null) {
            log("int onReceiveAdSuccess  adapter getAdPrice " + interstitialAdapter.getAdPrice() + " plat：" + interstitialAdapter.getAdPlatId());
        }
        super.onAdLoaded(interstitialAdapter);
        callbackListener.onReceiveAdSuccess();
    }

    @Override
    public void onReceiveAdFailed(InterstitialAdapter interstitialAdapter, String error) {
        super.onAdFailedToLoad(interstitialAdapter, error);
    }

    @Override
    public void onShowAd(InterstitialAdapter interstitialAdapter) {

        if (interstitialAdapter != null) {
            log("int show onShowAd  adapter getAdPrice " + interstitialAdapter.getAdPrice() + " plat：" + interstitialAdapter.getAdPlatId());
        }

        // Cancels the show timeout armed by show or exploratoryAdvanceShow.
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeShowRunnable);
        }


        callbackListener.onShowAd();
    }

    @Override
    public void onClickAd(InterstitialAdapter interstitialAdapter) {
        callbackListener.onClickAd();
    }

    @Override
    public void onCloseAd(InterstitialAdapter interstitialAdapter) {

        log("onCloseAd 提前展示：" + isOutAdvanceShowController());

        // Base close handling runs first, then the listeners, then the re-request check. A
        // re-request starts only when the status is DEFAULT and the close did not follow an
        // advance show; the advance-show flag is cleared afterwards either way.
        super.onAdClosed(interstitialAdapter);
        callbackListener.onCloseAd();
        if (dauExploratoryAdListener != null) {
            dauExploratoryAdListener.onAdClose(this);
        }

        //当前展示广告情况是探价逻辑且不是极速探价
        if (isExploratoryPriceRequestDefault() && !isOutAdvanceShowController()) {
            //广告关闭后发起请求
            setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus.REQUEST);
            requestAdapters();
        }
        //设置为false
        setOutAdvanceShowController(false);

    }

    @Override
    public void onBidPrice(InterstitialAdapter interstitialAdapter) {
        super.onAdBidPrice(interstitialAdapter);
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
    }

    /**
     * pause, resume and close, like the activity hooks above, only delegate to ImageAssets.
     */
    @Override
    public void close() {
        super.close();

    }
}
