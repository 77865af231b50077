// Stands in for the ad mediation core of the maker's platform SDK: starts the ad SDK of the fast-app platform (870)
// with the app id of its platform config. There is no SDK to start here: starting succeeds whenever an app id is given.
package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;

public class FastAppSdkManager extends BaseSdkInitManager {
    private static FastAppSdkManager instance;

    private FastAppSdkManager() {
        TAG = "FastAppSdkManager ";
    }

    public static FastAppSdkManager getInstance() {
        if (instance == null) {
            synchronized (FastAppSdkManager.class) {
                if (instance == null) {
                    instance = new FastAppSdkManager();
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
