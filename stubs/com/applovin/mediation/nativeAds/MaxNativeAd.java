// Stands in for the AppLovin MAX SDK (com.applovin.mediation.nativeAds.MaxNativeAd). Never made here.
package com.applovin.mediation.nativeAds;

public interface MaxNativeAd {
    float getMediaContentAspectRatio();
}
