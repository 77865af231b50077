/*
 * Maps ten platform IDs onto AppLovinSdkManager, which runs splash init in advance, updates
 * privacy only after it is initialized, and registers each ad unit id with its platform and
 * config.
 */
package com.ads.adapters;

import android.app.Application;

import config.AdUnitConfig;

public class MultiPlatformAdapter extends AdsSdkAdapterBase {

    /*---支持的广告平台ID---*/
    public static final int[] PLAT_IDS = {
            657,
            658,
            659,
            760,
            805,
            786,
            859,
            145,
            243,
            242,
    };

    @Override
    public void initAdsSdk(Application application, String s) {
        // Init at startup happens only when initAtStart allows it, and an empty init string is
        // passed instead of the given value.
        if(AppLovinSdkManager.getInstance().initAtStart()){
            AppLovinSdkManager.getInstance().initSDK(application, "", null);
        }
    }

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public boolean splashInitAdvance() {
        return true;
    }

    @Override
    public void updatePrivacyStates(){
        if (AppLovinSdkManager.getInstance().isInit()) {
            AppLovinSdkManager.getInstance().updatePrivacyStates();
        }
    }

    @Override
    public void addUnitId(int platId, String unitId, AdUnitConfig adzConfig) {
        AppLovinSdkManager.getInstance().addAdUnitId(platId, unitId, adzConfig);
    }
}
