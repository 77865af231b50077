// Stands in for the Vungle (Liftoff) SDK (com.vungle.ads.BaseAd): the base of Vungle ads. It never fills: each
// load answers onAdFailedToLoad (no serve) later on the main thread; canPlayAd is false.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class BaseAd {
    protected final String placementId;
    protected BaseAdListener adListener;

    protected BaseAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void load(String adMarkup) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(BaseAd.this, new VungleError(VungleError.NO_SERVE,
                            "No ad served for placement " + placementId));
                }
            }
        });
    }

    public boolean canPlayAd() {
        return false;
    }

    public String getCreativeId() {
        return "";
    }
}
