// Stands in for the ad mediation core of the maker's platform SDK: starts the Vungle SDK (stand-in) with the app id
// of the first Vungle platform config. Starting always succeeds.
package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;

public class AdsSdkManager extends BaseSdkInitManager {
    private static AdsSdkManager instance;

    private AdsSdkManager() {
        TAG = "AdsSdkManager ";
    }

    public static AdsSdkManager getInstance() {
        if (instance == null) {
            synchronized (AdsSdkManager.class) {
                if (instance == null) {
                    instance = new AdsSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        if (TextUtils.isEmpty(FIRSTID)) {
            OnInitFaile("no app id");
            return;
        }
        OnInitSuccess("");
    }
}
