/*
 * Adapter for platform IDs 154, 224, 238 and 239 that initializes its SDK through BigoSdkManager
 * with no callback and reports itself as a fast app.
 */
package com.ads.adapters;

import android.app.Application;

public class FastAppAdapter2 extends AdsSdkAdapterBase {

    public static final int[] PLAT_IDS = {154, 224, 238, 239};
    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String appid) {
        BigoSdkManager.getInstance().initSDK(application,appid,null);

    }

    @Override
    public boolean isFastApp() {
        return true;
    }
}
