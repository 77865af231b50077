// Stands in for the Vungle (Liftoff) SDK (com.vungle.ads.InterstitialAd). Never fills (see BaseAd); play with
// nothing loaded answers onAdFailedToPlay.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd extends BaseAd {

    public InterstitialAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        adListener = listener;
    }

    public void play(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToPlay(InterstitialAd.this, new VungleError(-1, "Ad not loaded"));
                }
            }
        });
    }
}
