// Stands in for the ad mediation core of the maker's platform SDK: starts the Bigo Ads SDK with the app id of the
// Bigo platform config. There is no Bigo SDK to start here: starting succeeds whenever an app id is given.
package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;

public class BigoSdkManager extends BaseSdkInitManager {
    private static BigoSdkManager instance;

    private BigoSdkManager() {
        TAG = "BigoSdkManager ";
    }

    public static BigoSdkManager getInstance() {
        if (instance == null) {
            synchronized (BigoSdkManager.class) {
                if (instance == null) {
                    instance = new BigoSdkManager();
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
