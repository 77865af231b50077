// Stands in for the AppLovin MAX SDK (com.applovin.sdk.AppLovinSdk): the SDK instance. Initialising it
// succeeds (there is nothing to reach); it just never has an ad to give.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static AppLovinSdk instance;

    private boolean initialized;
    private String mediationProvider = "";

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Starts the SDK; nothing to reach, so it is ready at once. */
    public void initializeSdk() {
        initialized = true;
    }
}
