/*
 * Registers platform IDs 256 to 259 with the adapter base and starts MaticooInitManager at app
 * init, passing the given init string through with no completion listener.
 */
package com.ads.adapters;

import android.app.Application;

public class AdsSdkAdapter256To259 extends AdsSdkAdapterBase {
    public static final int CONFIG_APP_KEY = 0;
    public static final int CONFIG_PLACEMENT_ID = 1;
    public static final int CONFIG_LENGTH = 2;


    /*---支持的广告平台ID---*/
    public static final int[] PLAT_IDS = {
            256,
            257,
            258,
            259,
    };

    @Override
    public void initAdsSdk(Application application, String initValues){
        MaticooInitManager.getInstance().initSDK(application, initValues, null);
    }

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }
}
