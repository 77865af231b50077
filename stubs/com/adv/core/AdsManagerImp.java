// Stands in for the ad mediation core of the maker's platform SDK (com.adv.core.AdsManagerImp): the ad manager
// service the route table binds (AdsManagerProvider). It starts the ad layer on the main activity; the work is
// AdsManager's.
package com.adv.core;

import android.app.Activity;

import com.common.route.ads.AdsManagerProvider;

public class AdsManagerImp implements AdsManagerProvider {

    /** Starts the ads on the app's main activity (SDK init, video and interstitial loads). */
    public void initAds(Activity activity) {
        AdsManager.getInstance().start(activity);
    }
}
