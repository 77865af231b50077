/*
 * Drives one AppLovin MAX app-open ad through two flows: a cold splash that is loaded once under a
 * timeout, and a hot splash that keeps reloading itself. initSplash must run first, since it
 * creates the main-thread Handler and stores the context that every load and show checks and casts
 * to Activity. loadSplash arms a timeout and loads with SplashAdListener, and mLoadCallBackFlag
 * lets only one of loaded, failed or timed out reach the caller. The hot splash loads through
 * TimeTaskManager and shows behind a full-screen overlay. After it closes or fails it queues
 * loadHotSplashRunnable at once, or after 60 seconds when loading fails or the ad is not ready.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;

import logging.AdLogger;
import util.FullScreenViewUtil;
import utils.TimeTaskManager;

public class AppOpenAdManager {
    private static final String TAG = "MaxAppOpenAdManager ";

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile AppOpenAdManager instance;
    private FullScreenViewUtil fullScreenViewUtil = null;
    /**
     * Upper bound, in seconds, that setRequestOutTime clamps the cold-splash timeout to.
     */
    private static final int SPLASH_MAX_REQUEST_TIME = 8;
    /**
     * True once the cold-splash result (loaded, failed or timeout) has been delivered, after which
     * later results are dropped; initSplash, startTimeOutListener and loadHotSplashRunnable reset
     * it to false.
     */
    private boolean mLoadCallBackFlag;
    /**
     * Cold-splash timeout in seconds; startTimeOutListener turns it into milliseconds, so 3
     * becomes 3000.
     */
    private int mRequestOutTime = 3;
    private Handler mHandler;
    private AppOpenSplashListener mAppOpenSplashListener;
    /**
     * Must be an Activity because loads and shows cast it; cold-splash hide, display failure, load
     * failure or a late load set it to null, which stops both flows until initSplash runs again.
     */
    private Context mContext;
    /**
     * A null value makes queued hot-splash loads return without requesting.
     */
    private String mHotSplashPid;
    /**
     * Lets closeSplash run once per hot show, whichever arrives first: the ad's hidden callback or
     * the overlay's close touch.
     */
    private boolean isHotSplashClose;

    /**
     * Shared by both flows; loadAd destroys the previous ad before replacing it.
     */
    private MaxAppOpenAd mAppOpenAd;

    private AdReviewListener adViewListener;

    private AdRevenueListener mRevenueListener;

    public void setRevenueListener(AdRevenueListener listener) {
        this.mRevenueListener = listener;
    }

    public interface AdReviewListener {
        void onCreativeIdGenerated(String creativeId, MaxAd ad);
    }

    public interface AdRevenueListener {
        void onAdRevenuePaid(MaxAd ad);
    }

    public interface AppOpenSplashListener {

        void onAdClicked(MaxAd ad);

        void onAdLoaded(MaxAd ad);

        void onAdLoadFailed(String adUnitId, int errorCode, String errorMessage);

        void onAdDisplayed(MaxAd ad);

        void onAdHidden(MaxAd ad);

        void onAdDisplayFailed(
                MaxAd ad,
                int errorCode,
                String errorMessage);
    }

    private AppOpenAdManager() {

    }

    public static AppOpenAdManager getInstance() {
        if (instance == null) {
            synchronized (AppOpenAdManager.class) {
                if (instance == null) {
                    instance = new AppOpenAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calling this again removes the pending timeout and hot-reload runnables and resets the flag,
     * so a timeout left over from an earlier splash cannot report.
     */
    public void initSplash(Context context) {
        log("init splash");
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mLoadCallBackFlag = false;
        } else {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mContext = context;
    }

    /**
     * The load is deferred through TimeTaskManager under this object's toString key; the callback
     * checks the context and pid again because they may change before it runs.
     */
    public void loadHotSplash(String pid) {
        log("loadHotSplash");
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }
        mHotSplashPid = pid;
        if (mHotSplashPid == null) {
            return;
        }
        TimeTaskManager.getInstance().addTimeTask(this.toString(), new TimeTaskManager.TimeTaskCallback() {
            @Override
            public void taskTimeDown() {
                if (null == mContext || ((Activity) mContext).isFinishing()) {
                    return;
                }
                if (mHotSplashPid == null) {
                    return;
                }
                AdLogger.LogDByDebug("net controller time down : " + AppOpenAdManager.this.toString());
                loadAd(mHotSplashPid, HotSplashAdListener);
            }
        });

    }

    /**
     * Queued after a hot splash closes or fails, or when it is not ready; it resets the flag and
     * schedules the next hot load the same way loadHotSplash does.
     */
    private Runnable loadHotSplashRunnable = new Runnable() {
        @Override
        public void run() {
            log("loadHotSplash loadAppOpenAdRunnable run");
            mLoadCallBackFlag = false;
            TimeTaskManager.getInstance().addTimeTask(AppOpenAdManager.this.toString(), new TimeTaskManager.TimeTaskCallback() {
                @Override
                public void taskTimeDown() {
                    if (null == mContext || ((Activity) mContext).isFinishing()) {
                        return;
                    }
                    if (mHotSplashPid == null) {
                        return;
                    }
                    AdLogger.LogDByDebug("net controller time down : " + AppOpenAdManager.this.toString());
                    loadAd(mHotSplashPid, HotSplashAdListener);
                }
            });
        }
    };

    /**
     * Returns false with no request when the context is missing or finishing, the pid is empty, or
     * TimeTaskManager reports no network; only the no-network case also calls onAdLoadFailed, with
     * code 0.
     */
    public boolean loadSplash(String pid) {
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return false;
        }
        if (TextUtils.isEmpty(pid)) {
            return false;
        }
        log("load Splash");
        if (TimeTaskManager.getInstance().isStopRequestWithNoNet()) {
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdLoadFailed(pid, 0, "无网请求失败");
            }
            return false;
        }
        // The timeout is armed before the load, so a slow load is still cut off after
        // mRequestOutTime seconds.
        startTimeOutListener();
        loadAd(pid, SplashAdListener);
        return true;
    }

    public void showSplash() {
        // Shows only when adIsReady passes and adds no overlay; the caller is not told whether it
        // showed.
        showSplashAdIfReady();
    }

    /**
     * Example: 10 gives 8 and 5 stays 5; no lower bound is applied.
     */
    public void setRequestOutTime(int requestOutTime) {
        if (requestOutTime > SPLASH_MAX_REQUEST_TIME)
            mRequestOutTime = SPLASH_MAX_REQUEST_TIME;
        else
            mRequestOutTime = requestOutTime;
    }


    /**
     * Marks the result as delivered, so the pending timeout and any later load result stay silent.
     */
    public void setLoadTimeOut() {
        mLoadCallBackFlag = true;
    }

    public void setAdListener(AppOpenSplashListener listener) {
        this.mAppOpenSplashListener = listener;
    }

    public void setAdReviewListener(AdReviewListener listener) {
        this.adViewListener = listener;
    }

    /**
     * Cold-splash callbacks; load results pass through mLoadCallBackFlag, and hide, display
     * failure and load failure clear mContext.
     */
    private MaxAdListener SplashAdListener = new MaxAdListener() {
        @Override
        public void onAdClicked(MaxAd ad) {
            log("Splash onAdClicked ");
            if (null != mAppOpenSplashListener) {
                mAppOpenSplashListener.onAdClicked(ad);
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            log("Splash onAdDisplayFailed ");
            mContext = null;
            if (null != mAppOpenSplashListener) {
                mAppOpenSplashListener.onAdDisplayFailed(ad, error.getCode(), error.getMessage());
            }
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            log("Splash onAdDisplayed ");
            if (null != mAppOpenSplashListener) {
                mAppOpenSplashListener.onAdDisplayed(ad);
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            log("Splash onAdHidden ");
            mContext = null;
            if (null != mAppOpenSplashListener) {
                mAppOpenSplashListener.onAdHidden(ad);
            }
        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError error) {
            log("Splash onAdLoadFailed " + "errorCode: " + error.getCode() + "errorMsg: " + error.getMessage());
            mContext = null;
            // The first of this and the timeout wins; the other is dropped.
            if (!mLoadCallBackFlag) {
                mLoadCallBackFlag = true;
                if (null != mAppOpenSplashListener) {
                    mAppOpenSplashListener.onAdLoadFailed(adUnitId, error.getCode(), error.getMessage());
                }
            }
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            log("Splash onAdLoaded ");
            if (!mLoadCallBackFlag) {
                mLoadCallBackFlag = true;
                if (null != mAppOpenSplashListener) {
                    mAppOpenSplashListener.onAdLoaded(ad);
                }
            } else {
                // The load finished after the timeout had already reported, so the ad is not
                // passed on and the context is dropped.
                mContext = null;
            }
        }
    };

    /**
     * Hot-splash callbacks drive the reload loop; unlike the cold flow, their load results are
     * always forwarded and do not use mLoadCallBackFlag.
     */
    private MaxAdListener HotSplashAdListener = new MaxAdListener() {
        @Override
        public void onAdClicked(MaxAd ad) {
            log("HotSplash onAdClicked ");
            if (null != mAppOpenSplashListener) {
                mAppOpenSplashListener.onAdClicked(ad);
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            log("HotSplash onAdDisplayFailed ");
            // Setting the closed flag first makes a later closeSplash do nothing, so the overlay
            // removal and immediate reload happen once.
            isHotSplashClose = true;
            removeFullScreenView();
            if (mHandler != null) {
                mHandler.removeCallbacks(loadHotSplashRunnable);
                mHandler.post(loadHotSplashRunnable);
            }

            if (null != mAppOpenSplashListener) {
                mAppOpenSplashListener.onAdDisplayFailed(ad, error.getCode(), error.getMessage());
            }
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            log("HotSplash onAdDisplayed ");
            if (null != mAppOpenSplashListener) {
                mAppOpenSplashListener.onAdDisplayed(ad);
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            log("HotSplash onAdHidden ");
            // Uses the same once-only path as the overlay's close touch.
            closeSplash(ad);
        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError error) {
            log("HotSplash onAdLoadFailed " + "errorCode: " + error.getCode() + "errorMsg: " + error.getMessage());

            if (mHandler != null) {
                // Removing first keeps at most one reload pending, and this one retries after 60
                // seconds.
                mHandler.removeCallbacks(loadHotSplashRunnable);
                mHandler.postDelayed(loadHotSplashRunnable, 60 * 1000);
            }

            if (null != mAppOpenSplashListener) {
                mAppOpenSplashListener.onAdLoadFailed(adUnitId, error.getCode(), error.getMessage());
            }
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            log("HotSplash onAdLoaded ");
            if (null != mAppOpenSplashListener) {
                mAppOpenSplashListener.onAdLoaded(ad);
            }
        }
    };

    /**
     * If no result has been delivered after mRequestOutTime seconds, reports a failure with a null
     * ad unit and code 1; nothing is armed when mHandler is null because initSplash has not run.
     */
    private void startTimeOutListener() {
        log("startTimeOutDetection RequestOutTime: " + mRequestOutTime);
        mLoadCallBackFlag = false;
        if (mHandler != null)
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mLoadCallBackFlag) {
                        mLoadCallBackFlag = true;
                        log("request time out");
                        if (null != mAppOpenSplashListener) {
                            mAppOpenSplashListener.onAdLoadFailed(null, 1, "splash request timeout");
                        }
                    }
                }
            }, mRequestOutTime * 1000);
    }

    /**
     * False unless the AppLovin SDK is initialized and an ad object exists; otherwise the ad's own
     * isReady decides.
     */
    private boolean adIsReady() {
        if (AppLovinSdkManager.getInstance().getApplovinSdk(mContext).isInitialized() && mAppOpenAd != null) {
            return mAppOpenAd.isReady();
        }
        return false;
    }


    /**
     * The listener passed in decides whether callbacks go to the cold or the hot flow; revenue and
     * creative-id events are forwarded to their own listeners for both.
     */
    private void loadAd(String pid, MaxAdListener listener) {
        log("loadAd");
        if (mAppOpenAd != null) {
            mAppOpenAd.destroy();
        }
        mAppOpenAd = new MaxAppOpenAd(pid, mContext);
        mAppOpenAd.setListener(listener);
        mAppOpenAd.setRevenueListener(adRevenueListener);
        mAppOpenAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                if (adViewListener != null) {
                    adViewListener.onCreativeIdGenerated(creativeId, ad);
                }
            }
        });
        mAppOpenAd.loadAd();

    }

    /**
     * Created lazily with whatever mContext holds at first use and then kept, so a later
     * initSplash with another context does not rebuild it.
     */
    private FullScreenViewUtil getFullScreenView() {
        if (fullScreenViewUtil == null) {
            fullScreenViewUtil = new FullScreenViewUtil(mContext);
        }
        return fullScreenViewUtil;
    }

    /**
     * Runs once per hot show: it removes the overlay, queues an immediate reload and then reports
     * onAdHidden.
     */
    private void closeSplash(MaxAd ad) {
        if (isHotSplashClose) {
            return;
        }
        isHotSplashClose = true;
        removeFullScreenView();
        if (mHandler != null) {
            mHandler.removeCallbacks(loadHotSplashRunnable);
            mHandler.post(loadHotSplashRunnable);
        }

        if (null != mAppOpenSplashListener) {
            mAppOpenSplashListener.onAdHidden(ad);
        }
    }

    private void removeFullScreenView() {
        if (fullScreenViewUtil != null) {
            fullScreenViewUtil.removeFullScreenView();
        }
    }

    /**
     * The UI-thread block resets the closed flag and adds the overlay, whose close touch goes to
     * closeSplash with a null ad.
     */
    private boolean showHotSplashAdIfReady() {
        if (adIsReady()) {
            log("hot splash start show");
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isHotSplashClose = false;
                    getFullScreenView().addFullScreenView(new FullScreenViewUtil.FullScreenCloseListener() {
                        @Override
                        public void onTouchCloseAd() {
                            log("splash onTouchCloseAd");
                            closeSplash(null);
                        }
                    });

                }
            });
            mAppOpenAd.showAd();
            return true;
        } else {
            log("splash is not ready");
            return false;
        }
    }

    /**
     * Returns true only if the hot ad showed; otherwise it replaces any pending reload with one 60
     * seconds out.
     */
    public boolean showHotSplash() {
        log("showHotSplash ");
        if (mContext != null) {
            if (showHotSplashAdIfReady()) {
                return true;
            }
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(loadHotSplashRunnable);
            mHandler.postDelayed(loadHotSplashRunnable, 60 * 1000);
        }
        return false;
    }

    private boolean showSplashAdIfReady() {
        if (adIsReady()) {
            log("splash start show");
            mAppOpenAd.showAd();
            return true;
        } else {
            log("splash is not ready");
            return false;
        }
    }

    private void log(String message) {
        AdLogger.LogDByDebug(TAG + message);
    }

    /**
     * Attached to every ad by loadAd and forwards paid-revenue events to mRevenueListener when one
     * is set.
     */
    public MaxAdRevenueListener adRevenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd ad) {
            log("onAdRevenuePaid ");
            if (mRevenueListener != null) {
                mRevenueListener.onAdRevenuePaid(ad);
            }
        }
    };
}
