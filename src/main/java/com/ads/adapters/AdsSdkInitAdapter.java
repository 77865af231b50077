/*
 * Hands SDK startup to MaticooSdkManager, passing the application and app id with a null listener,
 * and reports PLAT_IDS as the platform ids this adapter covers.
 */
package com.ads.adapters;

import android.app.Application;

public class AdsSdkInitAdapter extends AdsSdkAdapterBase {
    public static final int[] PLAT_IDS = new int[]{
            642,244
    };

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application ctx, String appId) {
        MaticooSdkManager.getInstance().initSDK(ctx,appId,null);
    }

    @Override
    public void updatePrivacyStates() {
        // Privacy states are pushed only after the SDK reports it is initialised.
        if (MaticooSdkManager.getInstance().isInit()){
            MaticooSdkManager.getInstance().updatePrivacyStates();
        }
    }

}
