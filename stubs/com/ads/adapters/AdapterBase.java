// Stands in for the ad mediation core of the maker's platform SDK: the root of every ad adapter. An adapter
// serves one platform in one slot: the core creates it (AdsManagerImp, by reflection), calls handle() to load,
// startShowAd() to show, and hears the results through the listener the adapter was made with. The platform's
// statistics reports (report*) are written to the log only.
package com.ads.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.utils.AdsBidType;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import bid.BidResult;
import config.AdSlotConfig;
import logging.AdLogger;

public abstract class AdapterBase {

    /**
     * What an adapter of the video, banner, splash and icon kinds reports to the core. Interstitial adapters
     * report through listeners.AdCoreListener instead.
     */
    public interface CoreListener {
        void onReceiveAdSuccess(AdapterBase adapter);

        void onReceiveAdFailed(AdapterBase adapter, String error);

        void onShowAd(AdapterBase adapter);

        void onShowAdError(AdapterBase adapter, String error);

        void onClickAd(AdapterBase adapter);

        void onCloseAd(AdapterBase adapter);

        void onVideoRewarded(AdapterBase adapter, String reward);

        void onBidPrice(AdapterBase adapter);
    }

    public static final int STATE_START = 0;
    public static final int STATE_REQUEST = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAIL = 3;

    /** Default time a load may take before it counts as failed ("time out"). */
    public static final int REQUEST_OUT_TIME = 15000;
    /** Default time a show may take before the platform gives up waiting for the ad to appear. */
    public static final int SHOW_OUT_TIME = 8000;

    public Context ctx;
    public AdSlotConfig adzConfig;
    public AdPlatConfigHolder adPlatConfig;
    /** The core's listener for the video, banner, splash and icon kinds. */
    protected CoreListener listener;

    public volatile int mState = STATE_START;
    public volatile boolean isTimeOut = false;
    public volatile boolean isBidTimeOut = false;
    public volatile boolean isReceiveBidResult = false;
    public volatile boolean reloading = false;
    public double floorPrice;
    public String creativeId = "";
    public boolean canReportData = true;
    public boolean canReportBidding = false;
    public boolean canReportClick = true;
    public boolean isCanReportControllerIconShow = true;

    private double bidAdPrice;
    private long startRotaRequestTime;
    private boolean sdkRevenueCallback;
    private boolean sdkShowCallback;
    private boolean timeOutShow;
    private final Handler baseHandler = new Handler(Looper.getMainLooper());

    private final Runnable requestTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mState != STATE_REQUEST) {
                return;
            }
            isTimeOut = true;
            mState = STATE_FAIL;
            reportTimeOutFail();
            requestTimeOut();
            if (listener != null) {
                listener.onReceiveAdFailed(AdapterBase.this, "time out");
            }
        }
    };

    public AdapterBase() {
    }

    protected AdapterBase(Context ctx, AdSlotConfig adzConfig, AdPlatConfigHolder adPlatConfig, CoreListener listener) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.listener = listener;
        if (adPlatConfig != null) {
            this.floorPrice = adPlatConfig.price;
        }
    }

    // ---- what every adapter writes ----

    public abstract boolean startRequestAd();

    public abstract void startShowAd();

    public abstract boolean isLoaded();

    public abstract void onFinishClearCache();

    // ---- load, driven by the core ----

    /**
     * Starts one load: the request runs at once and must answer (notifyRequestAdSuccess / notifyRequestAdFail)
     * within getReqOutTime(), else it ends as "time out". Returns whether the request could start.
     */
    public boolean handle(int type) {
        setNewConfig();
        isTimeOut = false;
        mState = STATE_REQUEST;
        setStartRotaRequestTime(System.currentTimeMillis());
        baseHandler.removeCallbacks(requestTimeOutRunnable);
        baseHandler.postDelayed(requestTimeOutRunnable, getReqOutTime());
        reportRequestAd();
        boolean started;
        try {
            started = startRequestAd();
        } catch (RuntimeException e) {
            AdLogger.LogD(getClass().getSimpleName() + " startRequestAd failed: " + e);
            started = false;
        }
        if (!started) {
            notifyRequestAdFail("request not started");
        }
        return started;
    }

    public void stopLoad() {
        reloading = false;
        baseHandler.removeCallbacksAndMessages(null);
        mState = STATE_FAIL;
    }

    public void reLoad(long time) {
        reloading = true;
        baseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reloading = false;
                handle(0);
            }
        }, time);
    }

    public void finish() {
        baseHandler.removeCallbacksAndMessages(null);
        onFinishClearCache();
        listener = null;
    }

    public void requestTimeOut() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // ---- results, reported by the adapter; delivered on the main thread, at most one per load ----

    public void notifyRequestAdSuccess() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mState != STATE_REQUEST && !isBidding()) {
                    return;
                }
                mState = STATE_SUCCESS;
                baseHandler.removeCallbacks(requestTimeOutRunnable);
                AdLogger.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");
                reportRequestAdScucess();
                if (listener != null) {
                    listener.onReceiveAdSuccess(AdapterBase.this);
                }
            }
        });
    }

    public void notifyRequestAdSuccess(double price) {
        setBidAdPrice(price);
        notifyRequestAdSuccess();
    }

    public void notifyRequestAdFail(final String error) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mState != STATE_REQUEST) {
                    return;
                }
                mState = STATE_FAIL;
                baseHandler.removeCallbacks(requestTimeOutRunnable);
                AdLogger.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + error);
                reportRequestAdFail(error);
                if (listener != null) {
                    listener.onReceiveAdFailed(AdapterBase.this, error);
                }
            }
        });
    }

    public void notifyShowAd() {
        AdLogger.LogD(getClass().getSimpleName() + " notifyShowAd");
        reportShowAd();
        if (listener != null) {
            listener.onShowAd(this);
        }
    }

    public void notifyShowAdError(int type, String message) {
        reportShowAdError(type, message);
        if (listener != null) {
            listener.onShowAdError(this, message);
        }
    }

    public void notifyClickAd() {
        reportClickAd();
        if (listener != null) {
            listener.onClickAd(this);
        }
    }

    public void notifyCloseAd() {
        mState = STATE_START;
        if (listener != null) {
            listener.onCloseAd(this);
        }
    }

    public void notifyVideoStarted() {
        notifyShowAd();
    }

    public void notifyVideoCompleted() {
        AdLogger.LogD(getClass().getSimpleName() + " notifyVideoCompleted");
    }

    public void notifyVideoRewarded(String reward) {
        AdLogger.LogD(getClass().getSimpleName() + " notifyVideoRewarded " + reward);
        if (listener != null) {
            listener.onVideoRewarded(this, reward);
        }
    }

    public void notifyCloseVideoAd() {
        notifyCloseAd();
    }

    // ---- bidding ----

    /**
     * C2S when the configured platform id is the adapter's ADPLAT_C2S_ID, S2S when it is its ADPLAT_S2S_ID,
     * else a plain waterfall entry.
     */
    public AdsBidType getBiddingType() {
        if (adPlatConfig != null) {
            if (adPlatConfig.platId == staticId("ADPLAT_C2S_ID")) {
                return AdsBidType.C2S;
            }
            if (adPlatConfig.platId == staticId("ADPLAT_S2S_ID")) {
                return AdsBidType.S2S;
            }
        }
        return AdsBidType.WTF;
    }

    private int staticId(String name) {
        try {
            Field f = getClass().getField(name);
            return f.getInt(null);
        } catch (Exception e) {
            return Integer.MIN_VALUE;
        }
    }

    public boolean isBidding() {
        return getBiddingType() != AdsBidType.WTF;
    }

    public boolean isPreLoadBid() {
        return false;
    }

    public BidRequest preLoadBid() {
        return null;
    }

    public BidRequest handleBidder() {
        isBidTimeOut = false;
        setBidAdPrice(0);
        return preLoadBid();
    }

    public void onBidResult(BidResult bidResult) {
    }

    public void notifyBidPrice(double price) {
        setBidAdPrice(price);
        if (price > 0) {
            notifyBidPriceRequestSuccess();
        } else {
            notifyReportBidPriceRequestFail("price 0");
        }
        if (listener != null) {
            listener.onBidPrice(this);
        }
    }

    public void notifyBidPriceRequest() {
        AdLogger.LogDByDebug(getClass().getSimpleName() + " bid request");
    }

    public void notifyBidPriceRequestSuccess() {
        AdLogger.LogDByDebug(getClass().getSimpleName() + " bid price " + bidAdPrice);
    }

    public void notifyReportBidPriceRequestFail(String error) {
        AdLogger.LogDByDebug(getClass().getSimpleName() + " bid failed " + error);
    }

    public void receiveBidResult(boolean isWin, double secondPrice, String bidId, Map<String, Object> extra) {
        isReceiveBidResult = true;
        AdLogger.LogDByDebug(getClass().getSimpleName() + " bid result win:" + isWin + " second price:" + secondPrice);
    }

    public void checkReceiveBidResult(boolean isWin, double secondPrice, String bidId, Map<String, Object> extra) {
        if (!isReceiveBidResult) {
            receiveBidResult(isWin, secondPrice, bidId, extra);
        }
    }

    public void notifyDisplayWinner(boolean isWin, String winUrl, String lossUrl, double price, String reason) {
        AdLogger.LogDByDebug(getClass().getSimpleName() + " display winner:" + isWin + " price:" + price + " " + reason);
    }

    public void requestC2STimeOut() {
    }

    public boolean isRequestingC2SInstanceAds() {
        return false;
    }

    public void setBidAdPrice(double price) {
        bidAdPrice = price;
    }

    public double getAdPrice() {
        return bidAdPrice;
    }

    public double getSDKPrice() {
        return bidAdPrice;
    }

    public double getLosePrice() {
        return 0;
    }

    public int getLosePlat() {
        return 0;
    }

    public int getAdPlatId() {
        return adPlatConfig == null ? 0 : adPlatConfig.platId;
    }

    // ---- what the core reads ----

    public int getAdGroupId() {
        return adPlatConfig.groupId;
    }

    public double getAdPercent() {
        return adPlatConfig.percent;
    }

    public int getAdPriority() {
        return adPlatConfig.priority;
    }

    public double getAdPriorityPercent() {
        return adPlatConfig.priority * 100 + adPlatConfig.percent;
    }

    public Double getShowNumPercent() {
        return 0d;
    }

    public int getReqOutTime() {
        return REQUEST_OUT_TIME;
    }

    public int getShowOutTime() {
        return SHOW_OUT_TIME;
    }

    public String getAdNetworkName() {
        return "";
    }

    public int getMediationType() {
        return 0;
    }

    public HashMap<String, Object> getExtraReportParameter() {
        return new HashMap<>();
    }

    public boolean isCacheRequest() {
        return true;
    }

    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    public boolean canShowOrCacheLoad() {
        return true;
    }

    public boolean canReqInterAd() {
        return true;
    }

    public boolean canShowFourLimit() {
        return true;
    }

    public boolean isIntToVideo() {
        return false;
    }

    public String getNewEventAdzCode() {
        return adzConfig == null ? "" : adzConfig.adzCode;
    }

    /** Key of this platform in this slot, e.g. "661_inters1_1". */
    public String getPlatAdzCodeAdzTypeKey() {
        return getAdPlatId() + "_" + getNewEventAdzCode() + "_" + (adzConfig == null ? 0 : adzConfig.adzType);
    }

    public void setNewConfig() {
    }

    public void setNumCount(int step) {
    }

    public void recordAdReqInterReceiveMessage(boolean success) {
    }

    public void setTimeOutShowType() {
        timeOutShow = true;
    }

    public void addFullScreenView() {
    }

    public void postCollapseClose() {
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId == null ? "" : creativeId;
    }

    public void setRotaRequestTime() {
        startRotaRequestTime = System.currentTimeMillis();
    }

    public void setStartRotaRequestTime(long time) {
        startRotaRequestTime = time;
    }

    public long getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    public boolean isSdkRevenueCallback() {
        return sdkRevenueCallback;
    }

    public void setSdkRevenueCallback(boolean value) {
        sdkRevenueCallback = value;
    }

    public boolean isSdkShowCallback() {
        return sdkShowCallback;
    }

    public void setSdkShowCallback(boolean value) {
        sdkShowCallback = value;
    }

    public void reportJhAdvPrice() {
    }

    // ---- the platform's statistics: logged only ----

    private void report(String what) {
        AdLogger.LogDByDebug(getAdPlatId() + " " + getClass().getSimpleName() + " report " + what);
    }

    public void reportRequestAd() {
        report("request");
    }

    public void reportRequestAdFail(String error) {
        report("request fail " + error);
    }

    public void reportRequestAdScucess() {
        report("request success");
    }

    public void reportTimeOutFail() {
        report("time out");
    }

    public void reportShowAd() {
        report("show" + (timeOutShow ? " (after time out)" : ""));
    }

    public void reportShowAd(String imgUrl, int duration) {
        reportShowAd();
    }

    public void reportShowAdError(int type, String message) {
        report("show error " + type + " " + message);
    }

    public void reportClickAd() {
        report("click");
    }

    public void reportIntersClose(int showSeconds) {
        report("inters close after " + showSeconds + " s");
    }

    public void adsOnInsertCloseNewEvent() {
        report("inters close");
    }

    public void adsOnAdTimeOutShowNewEvent(int code) {
        report("time out show " + code);
    }

    public void reportUnionRequest() {
        report("union request");
    }

    public void reportUnionBidRequest() {
        report("union bid request");
    }

    public void reportChildBidRequest() {
        report("child bid request");
    }

    public void reportUnionBidRequestSuccess(double ecpm) {
        report("union bid success " + ecpm);
    }

    public void reportBidPriceRequest(int platformId, int adzPlat, String virId, int type, int parentPlatId) {
        report("bid price request " + platformId + " " + virId);
    }

    public void reportAdvPrice(String price, int type) {
        report("adv price " + price);
    }

    public void reportUnionAdvPrice(String price) {
        report("union adv price " + price);
    }

    public void reportFilledValueEvent(String network, String placementId, double revenue) {
        report("filled " + network + " " + placementId + " " + revenue);
    }

    protected void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            baseHandler.post(task);
        }
    }

    protected Handler getBaseHandler() {
        return baseHandler;
    }
}
