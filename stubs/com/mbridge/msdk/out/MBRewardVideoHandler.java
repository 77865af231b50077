// Stands in for the Mintegral SDK (com.mbridge.msdk.out.MBRewardVideoHandler). It never fills: each load
// answers onVideoLoadFail (no fill) later on the main thread; isReady is false; show answers onShowFail.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Each load here reports onVideoLoadFail, isReady is always false and show reports onShowFail on
 * the main thread; Mintegral's handler instead fetches and plays real videos.
 */
public class MBRewardVideoHandler {
    private final MBridgeIds ids;
    private RewardVideoListener listener;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoLoadFail(ids, "EXCEPTION_RETURN_EMPTY: no fill");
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
