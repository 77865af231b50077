// Stands in for the ad mediation core of the maker's platform SDK: starts the Mintegral SDK (stand-in) with the
// app id and key of the first Mintegral platform config ("appId,appKey,unitId"). Starting always succeeds.
package com.ads.adapters;

import android.content.Context;

public class MintegralSdkManager extends BaseSdkInitManager {
    private static MintegralSdkManager instance;

    private MintegralSdkManager() {
        TAG = "MintegralSdkManager ";
    }

    public static MintegralSdkManager getInstance() {
        if (instance == null) {
            synchronized (MintegralSdkManager.class) {
                if (instance == null) {
                    instance = new MintegralSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        String[] ids = initValues.split(",");
        if (ids.length < 2) {
            OnInitFaile("app id and key needed: " + initValues);
            return;
        }
        OnInitSuccess("");
    }
}
