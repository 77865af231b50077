/*
 * Wraps an AppLovin MAX interstitial for the bidding ad framework and reports it to the base class
 * as a video, with start, complete, reward and close events. startRequestAd initialises the SDK.
 * It then either adopts a finished ad that another instance left in MaxAdCache, or builds and
 * loads a new MaxInterstitialAd. requestC2STimeOut parks an ad that is still loading in that
 * cache, under the key pid + "_" + placement key, for a later request to take. Every load result
 * goes through notifyAdLoad, which waits 500 ms on the main thread and then records the network
 * name and the revenue as the bid price. The maxAdListener field turns MAX callbacks into
 * base-class notifications, and canReportVideoComplete ties the completion report to a display
 * having happened.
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
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.HashMap;

import logging.AdLogger;

public class AppLovinC2SInterstitialAdapter extends AdapterBase2 {

    public static final int ADPLAT_C2S_ID = 242;
    public static final String TAG = "------Max C2S Inters To Video ";
    /**
     * Set to false on the UI thread before each show and to true in onAdDisplayed. onAdHidden
     * reports completion and reward only while it is true, so a hide without a display reports
     * only the close.
     */
    private volatile boolean canReportVideoComplete = false;
    private MaxInterstitialAd interstitialAd;

    private String mPid;

    /**
     * Revenue of the loaded ad. loadAd resets it to 0 on each new load, and getSDKPrice reports it
     * with negatives clamped to 0.
     */
    private double ecpm = 0;
    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    private String mIntersLoadName;
    /**
     * Becomes true once this instance calls loadAd, so requestC2STimeOut caches only an ad that
     * this instance itself started loading.
     */
    private boolean isStartLoad;
    /**
     * Set only when the ad is parked before its creative id is known; the review listener in
     * loadAd then forwards the late id to that cache entry.
     */
    private MaxAdReviewListener maxCreativeIdListener;
    /**
     * True when the ad came from the cache; onAdDisplayed then also sends the extra event with
     * code 200.
     */
    private boolean isCacheInstance;
    /**
     * Cleared at the start of each request and filled by setBidPlatformId; getExtraReportParameter
     * returns this same map.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    public AppLovinC2SInterstitialAdapter(Context ctx, config.AdPlatConfig2 adPlatConfig, config.AdzConfig adzConfig, listener.AdAdapterFactoryParam adapterParam) {
        super(ctx, adPlatConfig, adzConfig, adapterParam);

    }


    @Override
    public boolean isLoaded() {
        // Needs both a created ad and MAX readiness. Before loadAd runs, or after
        // onFinishClearCache drops the ad, the field is null and the result is false.
        if (interstitialAd != null && interstitialAd.isReady()) {
            log(" isInterstitialReady true : ");
            return true;
        }
        return false;
    }

    @Override
    public void requestC2STimeOut() {
        log("requestC2STimeOut isStartLoad " + isStartLoad + " interstitialAd " + interstitialAd);
        // keep the still-loading ad in the cache so a later request can take it over
        if (isStartLoad && interstitialAd != null) {
            // This key must match the one built in startRequestAd and isRequestingC2SInstanceAds,
            // or no later request finds the entry; for example, pid "abc" with placement key "X"
            // gives "abc_X".
            String key = mPid + "_" + getPlatAdzCodeAdzTypeKey();
            CachedMaxAd cachedMaxAd = new CachedMaxAd(key, interstitialAd);
            // A creative id that is already known is copied into the entry now; otherwise the
            // entry becomes the target that loadAd's review listener forwards the id to.
            if (!TextUtils.isEmpty(creativeId)) {
                cachedMaxAd.setCreativeId(creativeId);
            } else {
                this.maxCreativeIdListener = cachedMaxAd;
            }
            MaxAdCache.putMaxAds(key, cachedMaxAd);
        }
    }

    @Override
    public boolean isRequestingC2SInstanceAds() {
        log("isRequestingC2SInstanceAds");
        // split drops trailing empty strings, so a value made only of commas such as "," yields
        // length 0 and is refused here.
        String[] sBuffer = adPlatConfig.adIdVals.split(",");
        if (sBuffer.length < 1) {
            return false;
        }
        String pid = sBuffer[0];
        if (TextUtils.isEmpty(pid)) return false;
        String key = pid + "_" + getPlatAdzCodeAdzTypeKey();
        CachedMaxAd cachedMaxAd = MaxAdCache.getMaxAds(key);
        if (cachedMaxAd == null) {
            return false;
        }
        return !cachedMaxAd.isLoadAds();
    }

    @Override
    public boolean startRequestAd() {
        // Drops the parameters from the previous request, so a new load from another network
        // reports none.
        if (extraReportParameter.size() > 0) extraReportParameter.clear();
        String[] sBuffer = adPlatConfig.adIdVals.split(",");
        if (sBuffer.length < 1) {
            return false;
        }
        mPid = sBuffer[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) return false;
        // ctx is cast to Activity here, in loadAd and in startShowAd, so this adapter needs an
        // Activity context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        if (!AppLovinSdkManager.getInstance().InitAtRequest()) {
            return false;
        }
        AppLovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
        AppLovinSdkManager.getInstance().initSDK(ctx, "", new BaseSdkInitManager.InitCallback2() {
            @Override
            public void onInitSucceed(Object object) {
                // Init can finish after the activity has closed or the request has timed out; in
                // both cases nothing is loaded and no result is reported.
                if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut) {
                    return;
                }
                log("onInitSucceed");
                final String key = mPid + "_" + getPlatAdzCodeAdzTypeKey();
                // With no entry, a fresh load starts. An entry whose load has finished and that
                // holds an ad is adopted. An entry that is still loading leads to nothing in this
                // callback.
                CachedMaxAd cachedMaxAd = MaxAdCache.getMaxAds(key);
                if (cachedMaxAd == null) {
                    loadAd();
                } else {
                    if (cachedMaxAd.isLoadAds() && cachedMaxAd.getInterstitialAd() != null) {
                        isCacheInstance = true;
                        // The entry is removed before use so no other request can take the same
                        // ad. Its listener is replaced so later callbacks reach this instance.
                        MaxAdCache.removeMaxAds(key);
                        interstitialAd = cachedMaxAd.getInterstitialAd();
                        interstitialAd.setListener(maxAdListener);
                        if (!TextUtils.isEmpty(cachedMaxAd.getCreativeId())) {
                            setCreativeId(cachedMaxAd.getCreativeId());
                        } else {
                            cachedMaxAd.setMaxAdReviewListener(new MaxAdReviewListener() {
                                @Override
                                public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                                    setCreativeId(s);
                                }
                            });
                        }
                        // The cached ad's info goes through the same delayed path as a fresh load,
                        // so the price and network name are set the same way.
                        notifyAdLoad(cachedMaxAd.getAdInfo());
                    }
                }
            }


            @Override
            public void onInitFail(Object object) {
                log("onInitFail");
                notifyRequestAdFail("onInitFail");
            }
        });
        // true only means the request has started; success or failure arrives later through
        // notifyRequestAdSuccess or notifyRequestAdFail.
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reset before each show so a flag left over from a previous display cannot make
                // onAdHidden report completion. If the ad is not ready, nothing is shown and
                // nothing is reported.
                canReportVideoComplete = false;
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }
            }
        });
    }

    private void loadAd() {
        isStartLoad = true;
        // A new ad object is created for each load. The listener and review listener are attached
        // before loadAd, so no callback is missed.
        interstitialAd = new MaxInterstitialAd(mPid, (Activity) ctx);
        ecpm = 0;
        interstitialAd.setListener(maxAdListener);
        interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                log("creativeId:" + s);
                setCreativeId(s);
                // Forwards the id to the cache entry when requestC2STimeOut parked the ad before
                // the id was generated.
                if (maxCreativeIdListener != null) maxCreativeIdListener.onCreativeIdGenerated(s, maxAd);
            }
        });
        interstitialAd.loadAd();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // After a timeout the ad and its listener are kept, because requestC2STimeOut may have
        // handed them to the cache; otherwise the listener is detached and the reference dropped.
        if (interstitialAd != null && !isTimeOut) {
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
    }


    private void log(String log) {
        AdLogger.LogDByDebug(adPlatConfig.platId + TAG + log);
    }

    /**
     * Shared by freshly loaded ads and ads adopted from the cache, so both report through the same
     * path.
     */
    public MaxAdListener maxAdListener = new MaxAdListener() {
        @Override
        public void onAdClicked(MaxAd ad) {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            log(" onAdDisplayFailed :" + error.getMessage());
            notifyShowAdError(error.getCode(), error.getMessage());
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            log("onAdDisplayed");
            canReportVideoComplete = true;
            notifyVideoStarted();
            // Only ads adopted from the cache send this extra event when they are displayed.
            if (isCacheInstance) adsOnAdTimeOutShowNewEvent(200);
        }


        @Override
        public void onAdHidden(MaxAd ad) {
            log("onAdHidden");
            // A hide after a display reports completion and a reward with an empty string, then
            // the close; a hide without a display reports only the close.
            if (canReportVideoComplete) {
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }

        @Override
        public void onAdLoadFailed(String s, MaxError maxError) {
            log("onAdLoadFailed: " + maxError.getMessage());
            notifyRequestAdFail(maxError.getMessage());
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            log("onAdLoaded");
            notifyAdLoad(ad);
        }
    };


    private void notifyAdLoad(MaxAd ad) {
        // A null ad gives neither success nor failure. Otherwise the report is posted 500 ms later
        // on the main thread.
        if (ad == null) return;
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ad.getNetworkName() != null) {
                    // A null network name keeps the name from the previous load.
                    mIntersLoadName = ad.getNetworkName();
                }
                log(" Inter Loaded name : " + mIntersLoadName + " pid " + ad.getNetworkPlacement());
                ecpm = ad.getRevenue();
                setBidPlatformId(mIntersLoadName);
                notifyRequestAdSuccess(ecpm);
                log("id: " + adPlatConfig.platId + ", isBidding:" + isBidding());
            }
        }, 500);
    }

    private void setBidPlatformId(String mIntersLoadName) {
        // Only the exchange network adds parameters; for NETWORKNAME ("AppLovin") or any other
        // name, the map stays empty.
        switch (mIntersLoadName) {
            case NETWORKNAME_EXCHANGE:
                extraReportParameter.put("platformId", 248);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;
        }
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public double getSDKPrice() {
        // Zero or negative revenue is reported as 0.
        return ecpm > 0 ? ecpm : 0;
    }}
