/*
 * Registers platform 870 with the adapter base, starts FastAppSdkManager at init, forwards privacy
 * updates only after that SDK reports it is initialized, and reports itself as a fast app.
 */
package com.ads.adapters;

import android.app.Application;

public class FastAppAdapter extends AdsSdkAdapterBase {

    /*---支持的广告平台ID---*/
    public static final int[] PLAT_IDS = {
            870,
    };

    @Override
    public void initAdsSdk(Application application, String initParams){
        FastAppSdkManager.getInstance().initSDK(application, initParams, null);
    }

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void updatePrivacyStates(){
        if (FastAppSdkManager.getInstance().isInit()) {
            FastAppSdkManager.getInstance().updatePrivacyStates();
        }
    }

    @Override
    public boolean isFastApp() {
        return true;
    }
}
