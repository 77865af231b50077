// Stands in for the ad mediation core of the maker's platform SDK: a MAX interstitial that was still loading when
// its C2S round timed out, parked (MaxAdCache) so that the next request of the same unit takes it over instead of
// loading again. It listens to the ad itself to know whether it has loaded.
package com.ads.adapters;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

public class CachedMaxAd implements MaxAdListener, MaxAdReviewListener {
    protected final String key;
    private MaxInterstitialAd interstitialAd;
    private volatile boolean loadAds;
    private MaxAd adInfo;
    private String creativeId = "";
    private MaxAdReviewListener maxAdReviewListener;
    private long startRotaRequestTime;

    public CachedMaxAd(String key, MaxInterstitialAd interstitialAd) {
        this.key = key;
        this.interstitialAd = interstitialAd;
        if (interstitialAd != null) {
            interstitialAd.setListener(this);
        }
    }

    protected CachedMaxAd(String key) {
        this.key = key;
    }

    public MaxInterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public boolean isLoadAds() {
        return loadAds;
    }

    public MaxAd getAdInfo() {
        return adInfo;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    /** Who hears the creative id when it comes after the adapter took the ad over. */
    public void setMaxAdReviewListener(MaxAdReviewListener listener) {
        this.maxAdReviewListener = listener;
    }

    public long getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    public void setStartRotaRequestTime(long time) {
        startRotaRequestTime = time;
    }

    @Override
    public void onCreativeIdGenerated(String creativeId, MaxAd ad) {
        this.creativeId = creativeId;
        if (maxAdReviewListener != null) {
            maxAdReviewListener.onCreativeIdGenerated(creativeId, ad);
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        adInfo = ad;
        loadAds = true;
    }

    /** A parked ad that fails is dropped from the cache. */
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        MaxAdCache.removeMaxAds(key);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public void onAdHidden(MaxAd ad) {
    }

    @Override
    public void onAdClicked(MaxAd ad) {
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
    }
}
