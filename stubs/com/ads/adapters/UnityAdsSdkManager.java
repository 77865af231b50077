// Stands in for the ad mediation core of the maker's platform SDK: starts the Unity Ads SDK (stand-in) with the
// game id of the first Unity platform config. Starting always succeeds.
package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;

public class UnityAdsSdkManager extends BaseSdkInitManager {
    private static UnityAdsSdkManager instance;

    private UnityAdsSdkManager() {
        TAG = "UnityAdsSdkManager ";
    }

    public static UnityAdsSdkManager getInstance() {
        if (instance == null) {
            synchronized (UnityAdsSdkManager.class) {
                if (instance == null) {
                    instance = new UnityAdsSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        if (TextUtils.isEmpty(FIRSTID)) {
            OnInitFaile("no game id");
            return;
        }
        OnInitSuccess("");
    }
}
