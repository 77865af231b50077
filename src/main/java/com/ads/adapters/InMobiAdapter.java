/*
 * Starts the InMobi SDK for the platform ids in PLAT_IDS, unless specialDelayInit asks, under
 * INMOBI_DELAY_INIT_KEY, to put the start off. Privacy updates are passed on only after the SDK
 * has started.
 */
package com.ads.adapters;

import android.app.Application;

public class InMobiAdapter extends AdsSdkAdapterBase {

    private static final String INMOBI_DELAY_INIT_KEY = "inmobi_initsdk_delay";
    public static final int[] PLAT_IDS = {
            106,
            850,
            107,
            867,
            331,
            332
    };

    public static String AD_NAME = "inmobi";

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String sdkParams) {

        if (specialDelayInit(INMOBI_DELAY_INIT_KEY)) {
            return;
        }

        InMobiSdkManager.getInstance().initSDK(application, sdkParams, null);
    }

    @Override
    public void updatePrivacyStates() {
        if (InMobiSdkManager.getInstance().isInit()) {
            InMobiSdkManager.getInstance().updatePrivacyStates();
        }
    }
}
