// Stands in for Maticoo's com.maticoo.sdk.ad.video.RewardedVideoAd, rewarded video driven by placement
// id. There is no Maticoo ad server here: every load answers no fill through the placement's listener,
// later on the main thread, and no video is ever ready.
package com.maticoo.sdk.ad.video;

import android.os.Handler;
import android.os.Looper;

import com.maticoo.sdk.ad.utils.error.Error;

import java.util.HashMap;
import java.util.Map;

public class RewardedVideoAd {
    private static final Map<String, RewardedVideoListener> listeners = new HashMap<>();

    public static synchronized void setAdListener(String placementId, RewardedVideoListener listener) {
        listeners.put(placementId, listener);
    }

    public static void loadAd(final String placementId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoListener listener;
                synchronized (RewardedVideoAd.class) {
                    listener = listeners.get(placementId);
                }
                if (listener != null) {
                    listener.onRewardedVideoAdLoadFailed(placementId, new Error(Error.CODE_NO_FILL, "no fill"));
                }
            }
        });
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    /** Nothing is ever ready, so there is nothing to show. */
    public static void showAd(String placementId) {
    }

    public static synchronized void destroy(String placementId) {
        listeners.remove(placementId);
    }
}
