// Stands in for the AppLovin MAX SDK (com.applovin.mediation.MaxAd): a loaded ad. Nothing ever loads here, so
// no instance is made; only the members the adapters read.
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

public interface MaxAd {
    double getRevenue();

    String getRevenuePrecision();

    String getNetworkName();

    String getNetworkPlacement();

    MaxNativeAd getNativeAd();
}
