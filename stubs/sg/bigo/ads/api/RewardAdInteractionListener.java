// Stands in for Bigo Ads' sg.bigo.ads.api.RewardAdInteractionListener: events of a shown rewarded ad.
package sg.bigo.ads.api;

public interface RewardAdInteractionListener {
    void onAdOpened();

    void onAdClosed();

    void onAdImpression();

    void onAdClicked();

    void onAdRewarded();

    void onAdError(AdError error);
}
