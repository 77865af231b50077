// Stands in for the maker's platform SDK class com.common.game.GameActHelper (the game's door to the ad
// mediation and billing). Ads go to the mediation core (com.adv.core.AdsManager), which drives the app's ad
// adapters; with ad SDKs that never fill, a video is never ready and a video asked for anyway ends as failed
// (the "afterVideo" callback gets 1, not rewarded). Billing calls are handed to PayManagerTemplate. Only the
// statics the app calls are here.
package com.common.game;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.adv.core.AdsManager;
import com.common.ad.PayManagerTemplate;

import app.core.SessionStore;
import game.sdk.bridge.VideoRewardCallback;

public class GameActHelper {
    private static final String TAG = "COM-GameActHelper";

    /**
     * What the platform reports to "afterVideo": 0 when the user watched to the reward, 1 when not.
     */
    private static final int VIDEO_REWARDED = 0;
    private static final int VIDEO_FAILED = 1;

    public static boolean isVideoReadyStatic() {
        return AdsManager.getInstance().isVideoReady();
    }

    /**
     * Shows a rewarded video through the mediation core. The result goes to the callback the app stores under
     * "afterVideo" right after this call, so it is delivered later on the main thread.
     */
    public static void showVideoStatic(int type) {
        Log.d(TAG, "showVideo type:" + type);
        AdsManager.getInstance().showVideo(type, new AdsManager.VideoResultListener() {
            @Override
            public void onVideoResult(final boolean rewarded) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        VideoRewardCallback callback = SessionStore.getInstance().take("afterVideo");
                        if (callback != null) {
                            callback.onVideoRewarded(rewarded ? VIDEO_REWARDED : VIDEO_FAILED);
                        }
                    }
                });
            }
        });
    }

    public static void trackVideoStatic(int step) {
        AdsManager.getInstance().trackVideo(step);
    }

    public static boolean interstitialIsReadyStatic() {
        return AdsManager.getInstance().isInterstitialReady();
    }

    /**
     * Interstitials are off once ads were removed.
     */
    public static boolean isNoInterstitial() {
        return AdsManager.getInstance().isRemoveAds();
    }

    public static void showInterstitialStatic(String page, String type) {
        AdsManager.getInstance().showInterstitial(page, type);
    }

    public static void showBannerStatic(int position, boolean show) {
        AdsManager.getInstance().showBanner(position, show);
    }

    public static void hideBannerStatic() {
        AdsManager.getInstance().hideBanner();
    }

    public static void setRemoveAdsStatic() {
        AdsManager.getInstance().setRemoveAds();
    }

    public static void buySuccessCallBackFormUserStatic(String orderId) {
        PayManagerTemplate.buySuccessCallBackFormUserStatic(orderId);
    }

    public static void fixOrderResultByPlatStatic(String orderId, String status, String message) {
        Log.d(TAG, "fixOrderResult " + orderId + " " + status + " " + message);
    }

    /**
     * The store gives no product details here, so there is nothing to load; prices stay unknown.
     */
    public static void loadProductInfoStatic(String productIds) {
        Log.d(TAG, "loadProductInfo " + productIds + " -> no details");
    }
}
