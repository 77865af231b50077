// Stands in for the ad mediation core of the maker's platform SDK: the parked MAX ads (CachedMaxAd, MaxAdHolder)
// by key (ad unit, or ad unit and slot).
package com.ads.adapters;

import java.util.HashMap;
import java.util.Map;

public class MaxAdCache {
    private static final Map<String, CachedMaxAd> ADS = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T extends CachedMaxAd> T getMaxAds(String key) {
        return (T) ADS.get(key);
    }

    public static synchronized void putMaxAds(String key, CachedMaxAd ad) {
        ADS.put(key, ad);
    }

    public static synchronized void removeMaxAds(String key) {
        ADS.remove(key);
    }
}
