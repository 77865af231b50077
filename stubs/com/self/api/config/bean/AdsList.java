// Stands in for the maker's platform SDK's self-hosted ad API library (com.self.api.config.bean.AdsList): the
// offline ads of one ad type in the API config.
package com.self.api.config.bean;

import org.json.JSONArray;

public class AdsList {
    private String adType;
    private final JSONArray ads;

    public AdsList(String adType, JSONArray ads) {
        this.adType = adType;
        this.ads = ads;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public JSONArray getAds() {
        return ads;
    }
}
