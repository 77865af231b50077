// Stands in for Maticoo's com.maticoo.sdk.ad.nativead.AdLoader. There is no Maticoo ad server here:
// every load answers no fill through the options' listener, later on the main thread.
package com.maticoo.sdk.ad.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.ad.video.VideoOptions;

public class AdLoader {
    private final String placementId;
    private final NativeAdOptions options;

    AdLoader(String placementId, NativeAdOptions options) {
        this.placementId = placementId;
        this.options = options;
    }

    /**
     * This always reports onAdLoadFailed with CODE_NO_FILL on the main thread, unlike the Maticoo
     * SDK, which requests an ad for the placement.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (options != null && options.listener != null) {
                    options.listener.onAdLoadFailed(placementId, new Error(Error.CODE_NO_FILL, "no fill"));
                }
            }
        });
    }

    public static class Builder {
        private final String placementId;
        private NativeAdOptions options;

        public Builder(Context context, String placementId) {
            this.placementId = placementId;
        }

        public Builder setNativeAdOptions(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(placementId, options);
        }
    }
}
