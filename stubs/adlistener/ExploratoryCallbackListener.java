// Stands in for the ad mediation core of the maker's platform SDK: what an exploratory-price interstitial
// controller (ad.interstitial) tells the interstitial manager that owns it.
package adlistener;

public interface ExploratoryCallbackListener {
    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
