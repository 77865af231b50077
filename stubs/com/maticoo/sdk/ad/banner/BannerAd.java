// Stands in for Maticoo's com.maticoo.sdk.ad.banner.BannerAd, a banner view. There is no Maticoo ad
// server here: every load answers no fill through the listener, later on the main thread.
package com.maticoo.sdk.ad.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.maticoo.sdk.ad.utils.error.Error;

public class BannerAd extends FrameLayout {
    private final String placementId;
    private BannerAdListener listener;

    public BannerAd(Context context, BannerAdOptions options) {
        super(context);
        this.placementId = options.placementId;
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBannerAdFailed(placementId, new Error(Error.CODE_NO_FILL, "no fill"));
                }
            }
        });
    }

    /** Loads the ad won by a server-side bid; fails as loadAd() does. */
    public void loadAd(String bidId) {
        loadAd();
    }

    public void destroy() {
        listener = null;
    }
}
