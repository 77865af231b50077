// Stands in for the Mintegral SDK (com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler). It never
// fills: each load answers onResourceLoadFail (no fill) later on the main thread; isReady is false; show answers
// onShowFail.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.out.MBridgeIds;

/**
 * Each load here reports onResourceLoadFail, isReady is always false and show reports onShowFail
 * on the main thread; the ids stay empty strings. Mintegral's handler instead fetches and shows
 * real ads.
 */
public class MBNewInterstitialHandler {
    private final MBridgeIds ids;
    private NewInterstitialListener listener;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResourceLoadFail(ids, "EXCEPTION_RETURN_EMPTY: no fill");
                }
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onShowFail(ids, "no ad to show");
                }
            }
        });
    }

    public String getRequestId() {
        return "";
    }

    public String getCreativeIdWithUnitId() {
        return "";
    }
}
