// Stands in for Maticoo's com.maticoo.sdk.ad.nativead.NativeAdOptions: size, required parts and
// listener of a native load.
package com.maticoo.sdk.ad.nativead;

import com.maticoo.sdk.ad.utils.AdSize;

import java.util.List;

public class NativeAdOptions {
    final NativeAdListener listener;

    NativeAdOptions(NativeAdListener listener) {
        this.listener = listener;
    }

    public enum AdElement {
        TITLE,
        CALL_TO_ACTION,
        DESCRIBE
    }

    public static class Builder {
        private NativeAdListener listener;

        public Builder setAdSize(AdSize adSize) {
            return this;
        }

        public Builder setRequiredElements(List<AdElement> elements) {
            return this;
        }

        public Builder setLoadListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(listener);
        }
    }
}
