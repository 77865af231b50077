// Stands in for the ad mediation core of the maker's platform SDK: hands Amazon's header bid to a MAX rewarded ad
// before it loads. Amazon never bids here (no Amazon account), so the MAX ad loads without one.
package com.ads.adapters;

import android.content.Context;

import com.applovin.mediation.ads.MaxRewardedAd;

import config.AdSlotConfig;
import logging.AdLogger;

public class MaxAmazonVideoManager {
    private static MaxAmazonVideoManager instance;

    public static MaxAmazonVideoManager getInstance() {
        if (instance == null) {
            synchronized (MaxAmazonVideoManager.class) {
                if (instance == null) {
                    instance = new MaxAmazonVideoManager();
                }
            }
        }
        return instance;
    }

    public void addMaxAmazonVideo(Context context, AdSlotConfig adzConfig, MaxRewardedAd ad) {
        AdLogger.LogDByDebug("MaxAmazonVideoManager no Amazon bid for video " + adzConfig.adzCode);
    }
}
