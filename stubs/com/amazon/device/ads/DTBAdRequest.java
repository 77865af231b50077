// Stands in for Amazon Publisher Services' com.amazon.device.ads.DTBAdRequest. There is no Amazon bid
// server here: every request fails (no fill) through the callback, later on the main thread.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public class DTBAdRequest {
    public void setSizes(DTBAdSize... sizes) {
    }

    public void loadAd(final DTBAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(new AdError());
            }
        });
    }
}
