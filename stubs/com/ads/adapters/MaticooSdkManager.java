// Stands in for the ad mediation core of the maker's platform SDK: the SDK manager of the platform ids that the
// Maticoo SDK serves through AdsSdkInitAdapter; starting it starts Maticoo through MaticooInitManager, and it
// hears the outcome from there.
package com.ads.adapters;

import android.content.Context;

public class MaticooSdkManager extends BaseSdkInitManager {
    private static MaticooSdkManager instance;

    private MaticooSdkManager() {
        TAG = "MaticooSdkManager ";
    }

    public static MaticooSdkManager getInstance() {
        if (instance == null) {
            synchronized (MaticooSdkManager.class) {
                if (instance == null) {
                    instance = new MaticooSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        MaticooInitManager.getInstance().initSDK(context, initValues, new InitListener() {
            @Override
            public void onInitSucceed(Object result) {
                OnInitSuccess(result);
            }

            @Override
            public void onInitFail(Object error) {
                OnInitFaile(error);
            }
        });
    }

    @Override
    public void updatePrivacyStates() {
        MaticooInitManager.getInstance().updatePrivacyStates();
    }
}
