/*
 * Binds four platform ids to one shared SDK manager: init forwards the application and id with no
 * callback, and privacy-state updates are passed on only once that manager reports it is
 * initialized.
 */
package com.ads.adapters;

import android.app.Application;

public class AdsSdkInitAdapter2 extends AdsSdkAdapterBase {
    public static final int[] PLAT_IDS = new int[]{111, 790, 195, 196};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(final Application application, String appid) {
        AdsSdkManager.getInstance().initSDK(application, appid, null);
    }

    @Override
    public void updatePrivacyStates() {
        if(AdsSdkManager.getInstance().isInit()){
            AdsSdkManager.getInstance().updatePrivacyStates();
        }
    }

    @Override
    public boolean splashInitAdvance() {
        return true;
    }
}
