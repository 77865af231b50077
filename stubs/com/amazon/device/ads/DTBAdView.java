// Stands in for Amazon Publisher Services' com.amazon.device.ads.DTBAdView, the view that renders a won
// bid. Nothing is rendered here: every fetch fails through the listener, later on the main thread.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class DTBAdView extends FrameLayout {
    private final DTBAdInterstitialListener listener;

    public DTBAdView(Context context, DTBAdInterstitialListener listener) {
        super(context);
        this.listener = listener;
    }

    public void fetchAd(String bidInfo) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailed(DTBAdView.this);
                }
            }
        });
    }

    public void destroy() {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
