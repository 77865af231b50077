// Stands in for the ad mediation core of the maker's platform SDK: what an S2S adapter asks the bid server for
// (built in preLoadBid, sent by the core's bidding round).
package com.ads.adapters;

public class BidRequest {
    public String appId = "";
    public String placementId = "";
    public String platId = "";
    public String adzTag = "";
    public String token = "";
    public long timestamp;
    public String zKey = "";
    public int adzType;
    public int instl;

    public BidRequest setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public BidRequest setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public BidRequest setPlatId(String platId) {
        this.platId = platId;
        return this;
    }

    public BidRequest setAdzTag(String adzTag) {
        this.adzTag = adzTag;
        return this;
    }

    public BidRequest setToken(String token) {
        this.token = token;
        return this;
    }

    public BidRequest setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public BidRequest setzKey(String zKey) {
        this.zKey = zKey;
        return this;
    }

    public BidRequest setAdzType(int adzType) {
        this.adzType = adzType;
        return this;
    }

    public BidRequest setInstl(int instl) {
        this.instl = instl;
        return this;
    }
}
