// Stands in for the ad mediation core of the maker's platform SDK: hands Amazon's header bid to a MAX banner or
// interstitial before it loads. Amazon never bids here (no Amazon account), so the MAX ad loads without one.
package com.ads.adapters;

import android.content.Context;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;

import config.AdSlotConfig;
import logging.AdLogger;

public class AmazonBannerManager {
    private static AmazonBannerManager instance;

    public static AmazonBannerManager getInstance() {
        if (instance == null) {
            synchronized (AmazonBannerManager.class) {
                if (instance == null) {
                    instance = new AmazonBannerManager();
                }
            }
        }
        return instance;
    }

    public void addMaxAmazonBanner(Context context, AdSlotConfig adzConfig, MaxAdView adView) {
        AdLogger.LogDByDebug("AmazonBannerManager no Amazon bid for banner " + adzConfig.adzCode);
    }

    public void addMaxAmazonInterstitial(Context context, AdSlotConfig adzConfig, MaxInterstitialAd ad) {
        AdLogger.LogDByDebug("AmazonBannerManager no Amazon bid for interstitial " + adzConfig.adzCode);
    }
}
