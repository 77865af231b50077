// Stands in for the maker's platform SDK class com.common.game.GameActHelper (the game's door to the ad
// mediation and billing). Ads here: a video is never ready and a video asked for anyway ends as failed
// (the "afterVideo" callback gets 1, not rewarded); interstitial and banner shows do nothing. Billing
// calls are handed to PayManagerTemplate. Only the statics the app calls are here.
package com.common.game;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.common.ad.PayManagerTemplate;

import app.core.SessionStore;
import game.sdk.bridge.VideoRewardCallback;

public class GameActHelper {
    private static final String TAG = "COM-GameActHelper";

    /**
     * The result the platform reports to "afterVideo" when a video did not play to the end.
     */
    private static final int VIDEO_FAILED = 1;

    private static boolean removeAds = false;

    public static boolean isVideoReadyStatic() {
        return false;
    }

    /**
     * No video is ever ready, so the request ends as failed, later on the main thread as the platform
     * reports it.
     */
    public static void showVideoStatic(int type) {
        Log.d(TAG, "showVideo type:" + type + " -> no video");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                VideoRewardCallback callback = SessionStore.getInstance().take("afterVideo");
                if (callback != null) {
                    callback.onVideoRewarded(VIDEO_FAILED);
                }
            }
        });
    }

    public static void trackVideoStatic(int step) {
        Log.d(TAG, "trackVideo step:" + step);
    }

    public static boolean interstitialIsReadyStatic() {
        return false;
    }

    /**
     * Interstitials are off once ads were removed.
     */
    public static boolean isNoInterstitial() {
        return removeAds;
    }

    public static void showInterstitialStatic(String page, String type) {
        Log.d(TAG, "showInterstitial page:" + page + " type:" + type + " -> none");
    }

    public static void showBannerStatic(int position, boolean top) {
        Log.d(TAG, "showBanner position:" + position + " top:" + top + " -> none");
    }

    public static void hideBannerStatic() {
    }

    public static void setRemoveAdsStatic() {
        removeAds = true;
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
