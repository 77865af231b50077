// Stands in for Maticoo's com.maticoo.sdk.ad.banner.BannerAdOptions: the placement a banner loads.
package com.maticoo.sdk.ad.banner;

public class BannerAdOptions {
    final String placementId;

    BannerAdOptions(String placementId) {
        this.placementId = placementId;
    }

    public static class Builder {
        private final String placementId;

        public Builder(String placementId) {
            this.placementId = placementId;
        }

        /**
         * Ignored here, unlike the Maticoo SDK, where it switches automatic banner refresh.
         */
        public Builder setAutoRefresh(boolean autoRefresh) {
            return this;
        }

        public BannerAdOptions build() {
            return new BannerAdOptions(placementId);
        }
    }
}
