// Stands in for the ad mediation core of the maker's platform SDK: starts the InMobi SDK with the account id of the
// InMobi platform config. There is no InMobi SDK to start here: starting succeeds whenever an id is given.
package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;

public class InMobiSdkManager extends BaseSdkInitManager {
    private static InMobiSdkManager instance;

    private InMobiSdkManager() {
        TAG = "InMobiSdkManager ";
    }

    public static InMobiSdkManager getInstance() {
        if (instance == null) {
            synchronized (InMobiSdkManager.class) {
                if (instance == null) {
                    instance = new InMobiSdkManager();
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
