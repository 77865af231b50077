// Stands in for the ad mediation core of the maker's platform SDK: the end of each request round of an
// exploratory-price interstitial controller, and its close, told with the controller itself.
package adlistener;

import ad.interstitial.InterstitialExploratoryController;

public interface ExploratoryAdListener {
    void onAdLoadSuccess(InterstitialExploratoryController controller);

    void onAdLoadFail(String error, InterstitialExploratoryController controller);

    void onAdClose(InterstitialExploratoryController controller);
}
