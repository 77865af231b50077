/*
 * Registers platform id 647 and delegates to IronSourceSdkManager. initAdsSdk starts SDK init with
 * the app key, and privacy-state updates are passed on only while isInit reports true.
 */
package com.ads.adapters;

import android.app.Application;

public class PlatformSdkAdapter extends AdsSdkAdapterBase{
    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    public static final int[] PLAT_IDS = new int[]{647};

    @Override
    public void initAdsSdk(Application application, String appKey){
        IronSourceSdkManager.getInstance().initSDK(application, appKey, null);
    }

    @Override
    public void updatePrivacyStates() {
        if (IronSourceSdkManager.getInstance().isInit()) {
            IronSourceSdkManager.getInstance().updatePrivacyStates();
        }
    }
}
