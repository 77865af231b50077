// Stands in for the ad mediation core of the maker's platform SDK: what an interstitial adapter reports to the
// controller that drives it (AdsManagerImp's interstitial driver, or ad.interstitial's controllers).
package listeners;

import com.ads.adapters.InterstitialAdapter;

public interface AdCoreListener {
    void onReceiveAdSuccess(InterstitialAdapter adapter);

    void onReceiveAdFailed(InterstitialAdapter adapter, String error);

    void onShowAd(InterstitialAdapter adapter);

    void onClickAd(InterstitialAdapter adapter);

    void onCloseAd(InterstitialAdapter adapter);

    void onBidPrice(InterstitialAdapter adapter);
}
