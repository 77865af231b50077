// Stands in for Maticoo's com.maticoo.sdk.core.MaticooAds, the SDK entry point. Init has nothing to
// start and answers success later on the main thread; the loads of the stand-in ad classes never fill.
package com.maticoo.sdk.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.maticoo.sdk.InitConfiguration;

public class MaticooAds {
    public static void init(Activity activity, InitConfiguration configuration, final InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public static void setGDPRConsent(boolean consent) {
    }

    /** No SDK, no bidding token: the token is empty. */
    public static String getBiddingToken(String placementId, long timestamp) {
        return "";
    }
}
