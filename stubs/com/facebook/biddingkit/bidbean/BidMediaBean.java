// Stands in for Facebook Bidding Kit's com.facebook.biddingkit.bidbean.BidMediaBean: the creative of a
// won server-side bid (media type 1 = HTML markup, 2 = image), its click URL and tracker URLs.
package com.facebook.biddingkit.bidbean;

import java.util.ArrayList;
import java.util.List;

public class BidMediaBean {
    private int mediaType;
    private String mediaContent;
    private String imgUrl;
    private String ctaUrl;
    private List<String> clicktrackers = new ArrayList<>();
    private List<String> impressiontrackers = new ArrayList<>();

    public int getMediaType() {
        return mediaType;
    }

    public String getMediaContent() {
        return mediaContent;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCtaUrl() {
        return ctaUrl;
    }

    public List<String> getClicktrackers() {
        return clicktrackers;
    }

    public List<String> getImpressiontrackers() {
        return impressiontrackers;
    }
}
