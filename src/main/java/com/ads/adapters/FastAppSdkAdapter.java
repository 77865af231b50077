/*
 * Adapter for the platforms in PLAT_IDS that hands SDK setup and privacy updates to the
 * AdsSdkManager singleton and marks itself as a fast app.
 */
package com.ads.adapters;

import android.app.Application;

public class FastAppSdkAdapter extends AdsSdkAdapterBase {
    public static final int[] PLAT_IDS = {664, 737, 854};


    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String appId) {
        AdsSdkManager.getInstance().initSDK(application, appId, null);
    }

    @Override
    public void updatePrivacyStates() {
        // Privacy states are pushed only after the manager reports init, so a call made before
        // initAdsSdk does nothing.
        if (AdsSdkManager.getInstance().isInit()) {
            AdsSdkManager.getInstance().updatePrivacyStates();
        }
    }

    @Override
    public boolean isFastApp() {
        return true;
    }
}
