/*
 * Base for interstitial adapters: it runs one load per startLoadInter call and turns SDK callbacks
 * into state changes, reports and AdCoreListener events. A load sets mState to STATE_REQUEST,
 * posts TimeDownRunnable on a main-looper Handler, then runs the subclass's startRequestAd on
 * AsyncTaskManager. Subclasses answer through notifyRequestAdSuccess, notifyRequestAdFail or
 * notifyBidPrice. Checks on mState make a late callback or timeout after another outcome a no-op
 * outside bidding. C2S, S2S and WTF bidding types reuse this flow, but some paths report a price
 * through onBidPrice instead of success or failure. Show, click and close notifications follow a
 * load, and finish clears the subclass cache and drops the listener.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ads.adapters.BidRequest;
import com.ads.adapters.AdPlatConfigHolder;
import config.AdSlotConfig;
import listeners.AdCoreListener;
import logging.AdLogger;
import util.AsyncTaskManager;
import util.FullScreenViewUtil;
import util.NumCountManager;

import com.utils.AdsBidType;

import java.util.HashMap;
import java.util.Map;

public abstract class InterstitialAdapter extends AdapterBase {

    /**
     * Reset to false by addFullScreenView and set by notifyCloseAd, so a close is handled at most
     * once per show.
     */
    public boolean isInterClose;//false为未关闭 true关闭了
    /**
     * Wall-clock ms when the request started; the notify methods compare against it to delay fast
     * callbacks and to detect a waterfall success after getReqOutTime.
     */
    private long mFirstRequestTime;
    /**
     * Set by a successful load and cleared by the first notifyShowAd, so each load reports at most
     * one show.
     */
    private boolean canReportShow = false;
    /**
     * Seconds since the epoch at show time; zero means no show is pending for close-duration
     * reporting.
     */
    private long intersShowTime = 0;
    /**
     * Once stopLoad sets this, every later startLoadInter fails at once; only the constructor
     * clears it.
     */
    private boolean mStopLoad = false;

    private FullScreenViewUtil fullScreenViewUtil = null;
    public AdCoreListener coreListener;

    /**
     * Bound to the main looper, so timeouts and delayed callbacks run on the UI thread whichever
     * thread posts them.
     */
    private Handler mHandler;
    /**
     * Posted only by handleBidder for preload C2S bids; when it fires the bid is reported at price
     * 0, and isBidTimeOut makes notifyBidPrice ignore any later price.
     */
    private Runnable BidTimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            isBidTimeOut = true;

            AdLogger.LogDByDebug("TimeDownBideRequestRunnable run " +
                    "inter : " + adPlatConfig.platId);
            setBidAdPrice(0);
            if (coreListener != null) {
                coreListener.onBidPrice(InterstitialAdapter.this);
            }
            recordAdReqInterReceiveMessage(false);
        }
    };
    // 在超时时间内没有收到成功失败回调，则认为超时
    private Runnable TimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isBidding()) {
                recordAdReqInterReceiveMessage(false);
            }
            AdLogger.LogDByDebug("TimeDownRunnable run inter : " + adPlatConfig.platId);
            // A non-preload bid timeout also closes the auction: price 0 goes to onBidPrice and
            // isTimeOut blocks later prices.
            if(isBidding()&& !isPreLoadBid()){
                isTimeOut = true;
                setBidAdPrice(0);
                if (coreListener != null) {
                    coreListener.onBidPrice(InterstitialAdapter.this);
                }
            }
            // A success or failure has already moved mState off STATE_REQUEST, so the timeout
            // stops here.
            if (mState != STATE_REQUEST) {
                AdLogger.LogD(getClass().getSimpleName() + "inter notifyRequestAdFail 已触发过回调，不重复接收");
                return;
            }
            setLoadFail("time out");

            // Non-preload C2S passes the timeout to requestC2STimeOut; other types report a
            // timeout failure, and S2S also calls finish, which nulls coreListener.
            if(getBiddingType() == AdsBidType.C2S&& !isPreLoadBid()){
                recordAdReqInterReceiveMessage(false);
                requestC2STimeOut();
            }else {
                reportTimeOutFail();
                if (coreListener != null) {
                    coreListener.onReceiveAdFailed(InterstitialAdapter.this, "time out");
                }
                if(getBiddingType() == AdsBidType.S2S) {
                    InterstitialAdapter.this.finish();
                }
            }
        }
    };


    public InterstitialAdapter(Context ctx, AdSlotConfig adzConfig, AdPlatConfigHolder adPlatConfig, AdCoreListener listener) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        coreListener = listener;
        // Timeout and delayed-callback runnables are posted here, so they run on the main thread.
        mHandler = new Handler(Looper.getMainLooper());
        mStopLoad = false;
    }

    private void delayFail(String message) {
        // Runs after notifyRequestAdFail's delay; a failure arriving once the timeout or a success
        // has left STATE_REQUEST is dropped.
        if (mState != STATE_REQUEST) {
            AdLogger.LogD(getClass().getSimpleName() + "inter notifyRequestAdFail 已触发过回调，不重复接收");
            return;
        }
        mState = STATE_FAIL;
        // 移除加载超时的倒计时
        mHandler.removeCallbacks(TimeDownRunnable);
        AdLogger.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + message);

        // Non-preload C2S reports a failure as a zero bid rather than through onReceiveAdFailed.
        if(getBiddingType() == AdsBidType.C2S&&!isPreLoadBid()){
            setBidAdPrice(0);
            if (coreListener != null) {
                coreListener.onBidPrice(InterstitialAdapter.this);
            }
            recordAdReqInterReceiveMessage(false);
        }else {
            reportRequestAdFail(message);
            // 通知调度层请求广告失败
            if (coreListener != null) {
                coreListener.onReceiveAdFailed(InterstitialAdapter.this, message);
            }
        }
        // Runs after either branch, so non-bidding types also record a failed receive.
        if (!isBidding()) {
            recordAdReqInterReceiveMessage(false);
        }
    }


    private void delaySuccess() {
        // While bidding, a success is still accepted after mState has moved on, for example after
        // a bid timeout.
        if(mState!=STATE_REQUEST && !isBidding()){
            AdLogger.LogD(getClass().getSimpleName() + "inter notifyRequestAdSuccess 已触发过回调，不重复接收");
            return;
        }
        notifyAdSuccess();
    }
    private void delaySuccessWithStateFail() {
        // Used when a waterfall load succeeds after getReqOutTime: the show type is marked as
        // timed out and success is reported without the mState check.
        setTimeOutShowType();
        notifyAdSuccess();
    }


    private void notifyAdSuccess() {
        // Shared success path: it cancels the load timeout, informs the listener, reports, and
        // arms canReportShow. WTF also calls setNumCount(1), pairing with the setNumCount(0) made
        // when its request starts.
        mState = STATE_SUCCESS;
        // 移除加载超时的倒计时
        mHandler.removeCallbacks(TimeDownRunnable);
        AdLogger.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");

        if(coreListener!=null){
            coreListener.onReceiveAdSuccess(this);
        }
        reportRequestAdScucess();
        canReportShow = true;
        if(getBiddingType() == AdsBidType.WTF){
            setNumCount(1);
            recordAdReqInterReceiveMessage(true);
        }

    }

    private void notifyOnReceiveAdFailed(final String message) {
        // 延时300ms回调失败
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mState = STATE_FAIL;
                if(coreListener!=null){
                    coreListener.onReceiveAdFailed(InterstitialAdapter.this,message);
                };
            }
        },300);
    }

    private void setLoadFail(String fail){
        // The message argument is ignored; only the state changes.
        mState = STATE_FAIL;
    }

    @Override
    public void addFullScreenView() {
        // Clearing isInterClose lets notifyCloseAd run again for this show. The overlay is created
        // lazily and reused, and touching it closes the ad the same way an SDK close would.
        isInterClose = false;
        if (!needAddFullScreenView()) {
            return;
        }
        if (fullScreenViewUtil == null) {
            fullScreenViewUtil = new FullScreenViewUtil(ctx);
        }
        fullScreenViewUtil.addFullScreenView(new FullScreenViewUtil.FullScreenCloseListener() {
            @Override
            public void onTouchCloseAd() {
                AdLogger.LogDByDebug("notifyCloseAd int 蒙层 通知关闭");
                postCollapseClose();
                notifyCloseAd();
            }
        });
    }


    /**
     * Called off the main thread by startLoadInter; returning false cancels the timeout and sets
     * STATE_FAIL without calling onReceiveAdFailed.
     */
    public abstract boolean startRequestAd();

    @Override
    public abstract void startShowAd();

    @Override
    public void finish() {
        // The cache is cleared before coreListener is nulled; afterwards callbacks reach no
        // listener.
        onFinishClearCache();
        coreListener = null;
    }

    public abstract void onFinishClearCache();

    @Override
    public int getAdGroupId() {
        return adPlatConfig.groupId;
    }

    @Override
    public double getAdPercent() {
        return adPlatConfig.percent;
    }

    @Override
    public int getAdPriority() {
        return adPlatConfig.priority;
    }

    @Override
    public double getAdPriorityPercent() {
        // Sort key: priority plus percent scaled by 100, plus platId scaled down to break ties;
        // priority 2, percent 0.5 and platId 661 give 250.000661.
        return (adPlatConfig.priority + adPlatConfig.percent) * 100 + adPlatConfig.platId/1000000.0d;
    }

    @Override
    public Double getShowNumPercent() {
        AdLogger.LogDByDebug("adPlatConfig.percent : " + adPlatConfig.percent);
        // The stored count for key adzId_platId_2 is divided by percent; a count of 3 with percent
        // 0.5 gives 6.0.
        return NumCountManager.getInstance().getNumCount(
                adzConfig.adzId + "_" + adPlatConfig.platId + "_2") / adPlatConfig.percent;
    }


    @Override
    public void reLoad(long time) {
        if (mHandler != null) {
            // Any pending reload is replaced by one after time ms; reloading stays true until that
            // reload runs or stopLoad clears it.
            reloading = true;
            mHandler.removeCallbacks(reloadRunnable);
            mHandler.postDelayed(reloadRunnable, time);
        }
    }

    /**
     * Switches to the Activity's UI thread, so ctx must be an Activity here; config is refreshed
     * before the load starts.
     */
    public Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {

            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setNewConfig();
                    startLoadInter();
                    reloading = false;
                }
            });

        }
    };
    public boolean reLoadByConfigChang(){
        return false;
    }

    public void reSetConfig(AdSlotConfig adzConfig, AdPlatConfigHolder adPlatConfig) {
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
    }

    @Override
    public boolean handle(int type) {
        // Non-preload C2S does not start a new load: it reports the request and signals success
        // through the delayed path. Every other case starts a load, and the result is always
        // false.
        setNewConfig();
        if(getBiddingType() == AdsBidType.C2S && !isPreLoadBid()){
            reportRequestAd();
            notifyRequestAdSuccess();
        }else{
            startLoadInter();
        }
        return false;
    }

    public void startLoadInter(){
        // Order matters: STATE_START, the rejection checks, then STATE_REQUEST and the timeout
        // before the async request, so early callbacks find STATE_REQUEST and a valid start time.
        mState = STATE_START;
        if (mStopLoad) {
            mState = STATE_FAIL;
            return;
        }
        // Non-bidding loads must pass canReqInterAd and WTF loads canShowFourLimit; either
        // rejection arrives 300 ms later through notifyOnReceiveAdFailed.
        if(!isBidding() && !canReqInterAd()) {
            notifyOnReceiveAdFailed("canReqInterAd false");
            return;
        }

        if(!canShowFourLimit() && getBiddingType() == AdsBidType.WTF){
            notifyOnReceiveAdFailed("show four limit");
            return;
        }

        mFirstRequestTime = System.currentTimeMillis();
        mState = STATE_REQUEST;
        // 在超时时间内没有收到成功失败回调，则认为超时
        mHandler.postDelayed(TimeDownRunnable, getReqOutTime());
        AsyncTaskManager.getInstance().startAsyncTask(new Runnable() {
            @Override
            public void run() {
                // Runs on the AsyncTaskManager thread. On a false return C2S still calls
                // onBidPrice with the current price, and the load ends as STATE_FAIL.
                if (startRequestAd()) {
                    if(getBiddingType() == AdsBidType.C2S && !isPreLoadBid()){
                        notifyBidPriceRequest();
                    }else{
                        if (isCacheRequest()) {
                            reportRequestAd();
                        }
                    }
                    if(getBiddingType() == AdsBidType.WTF){
                        setNumCount(0);
                    }
                }else {
                    if(getBiddingType() == AdsBidType.C2S){
                        if (coreListener != null) {
                            coreListener.onBidPrice(InterstitialAdapter.this);
                        }
                    }
                    mHandler.removeCallbacks(TimeDownRunnable);
                    mState = STATE_FAIL;
                }
            }
        });
    }

    @Override
    public abstract boolean isLoaded();

    @Override
    public void stopLoad() {
        // Blocks future loads and removes every pending runnable on mHandler, including timeouts,
        // delayed callbacks and reloads.
        mStopLoad = true;
        reloading = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    public void notifyRequestAdSuccess(double price) {
        // This price overload sends no success callback; everything goes through notifyBidPrice.
        notifyBidPrice(price);
    }

    public void notifyBidPrice(double price){
        // Ignored outside bidding and after either timeout. A price at or above floorPrice marks
        // the request successful. A positive price below the floor also marks success, reports a
        // lost bid at floorPrice plus up to 0.01, then resets the price to 0. A price of 0 or less
        // reports a failure. For example, floor 1.0 and price 0.8 give a loss near 1.00 and a
        // reported price of 0.
        if(isBidding()) {
            if(isBidTimeOut || isTimeOut)
                return;
            if(getBiddingType() == AdsBidType.C2S) {
                mHandler.removeCallbacks(BidTimeDownRunnable);
                mHandler.removeCallbacks(TimeDownRunnable);
            }
            AdLogger.LogDByDebug(" Bidding 返回价格: " +price +" 底价: " +floorPrice);
            setBidAdPrice(price);
            if ( price >= floorPrice ) {
                notifyBidPriceRequestSuccess();
            } else {
                if (price > 0) {
                    notifyBidPriceRequestSuccess();//先置为请求成功 再置价格为0
                    // Going through this class's receiveBidResult sets isReceiveBidResult, so
                    // checkReceiveBidResult will not send a second result.
                    receiveBidResult(false,floorPrice + Math.random()/100,"wtf",new HashMap<String, Object>());
                } else {
                    notifyReportBidPriceRequestFail("price 0");
                }
                setBidAdPrice(0);
            }
            if (coreListener != null) {
                coreListener.onBidPrice(InterstitialAdapter.this);
            }
        }
    }

    @Override
    public void notifyRequestAdFail(final String error) {
        // A failure coming within 500 ms of the request is handled a full 500 ms after this call:
        // one at 200 ms is handled near 700 ms, one at 600 ms is posted at once.
        final long duration = System.currentTimeMillis() - mFirstRequestTime;
        // 回调过快时延时500ms处理
        long delayTime = duration < 500 ? 500 : 0;

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayFail(error);
            }
        },delayTime);
    }

    @Override
    public void notifyRequestAdSuccess() {
        // The same 500 ms rule applies to success, and both paths run on the main thread via
        // mHandler.
        final long duration = System.currentTimeMillis() - mFirstRequestTime;
        // 回调过快时延时500ms处理
        long delayTime = duration < 500 ? 500 : 0;

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delaySuccess();
            }
        },delayTime);
    }



    @Override
    public void notifyShowAd() {
        notifyShowAd(null, 0);
    }

    public boolean needAddFullScreenView() {
        return true;
    }

    public void notifyShowAd(String imgUrl, int duration) {
        // Only the first call after a successful load counts; the show time is kept in seconds for
        // the close-duration report.
        AdLogger.LogD(getClass().getSimpleName() + " notifyShowAd");
        if (!canReportShow)
            return;

        canReportShow = false;
        intersShowTime = System.currentTimeMillis() / 1000;
        if (coreListener != null) {
            coreListener.onShowAd(this);
        }
        reportShowAd(imgUrl, duration);
    }

    @Override
    public void notifyShowAdError(int type, String message) {
        reportShowAdError(type, message);
    }

    /**
     * WF 有超时机制限制的通知方法
     */
    public void notifyWFRequestAdSuccessWithTimeOut() {
        // Within getReqOutTime of the request this takes the normal delayed success path. Later
        // than that, success is forced with the timed-out show type, run directly on the main
        // thread or posted there.
        long startTime = System.currentTimeMillis();
        boolean isStartRequestSuccess = startTime - mFirstRequestTime < getReqOutTime();
        if (isStartRequestSuccess) {
            notifyRequestAdSuccess();
        } else {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                delaySuccessWithStateFail();
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        delaySuccessWithStateFail();
                    }
                });
            }
        }
    }

    @Override
    public void requestTimeOut() {

    }

    public void notifyCloseAd() {
        // Returns early on a repeat, such as an overlay touch followed by the SDK close callback.
        if (isInterClose) {
            return;
        }
        isInterClose = true;
        if (fullScreenViewUtil != null) {
            fullScreenViewUtil.removeFullScreenView();
        }
        long date = System.currentTimeMillis();
        long nowTime = date / 1000;
        // Duration in seconds, capped at 3600 and reported only when a show time exists and the
        // clock did not go back; shown at 1000 s and closed at 1012 s gives 12.
        int showTime = (int) (nowTime - intersShowTime);
        if (intersShowTime != 0 && showTime >= 0) {
            if (showTime >= 3600) {
                showTime = 3600;
            }
            intersShowTime = 0;
            reportIntersClose(showTime);
        }
        adsOnInsertCloseNewEvent();
        // Closing returns the adapter to STATE_START.
        mState = STATE_START;
        AdLogger.LogD(getClass().getSimpleName() + " notifyCloseAd");
        if (coreListener != null)
            coreListener.onCloseAd(this);
    }

    @Override
    public void notifyClickAd() {
        AdLogger.LogD(getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
        if (coreListener != null)
            coreListener.onClickAd(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void receiveBidResult(boolean isWin, double secondPrice, String bidId, Map<String, Object> extra) {
        // The flag is set before calling super so checkReceiveBidResult sees it.
        isReceiveBidResult = true;
        super.receiveBidResult(isWin, secondPrice, bidId, extra);
    }

    @Override
    public void checkReceiveBidResult(boolean isWin, double secondPrice, String bidId, Map<String, Object> extra) {
        // Sends a result only when none has been sent yet.
        if (!isReceiveBidResult) {
            receiveBidResult(isWin,secondPrice,bidId,extra);
        }
    }

    @Override
    public BidRequest handleBidder(){
        // Resets the bid timeout flag and price, then asks the subclass for an early request.
        // Preload C2S arms BidTimeDownRunnable: with no request its delay is 0, so a zero price is
        // reported at once; otherwise it fires after getReqOutTime. Non-preload C2S starts a full
        // load whose price comes through notifyBidPrice.
        isBidTimeOut = false;
        setBidAdPrice(0);//重置价格
        BidRequest mBidRequest = preLoadBid();
        if(mBidRequest != null){
            notifyBidPriceRequest();
        }
        if(getBiddingType() == AdsBidType.C2S){
            if(isPreLoadBid()){
                int outTime = 0;
                if(mBidRequest != null){
                    outTime = getReqOutTime();
                }
                mHandler.postDelayed(BidTimeDownRunnable, outTime);
            }else {
                startLoadInter();
            }
        }
        return mBidRequest;
    }

    /**
     * 提前请求bid
     */
    public BidRequest preLoadBid(){
        // Default returns null; subclasses that bid early override it.
        return null;
    }

}
