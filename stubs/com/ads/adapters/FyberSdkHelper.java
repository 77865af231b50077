// Stands in for the ad mediation core of the maker's platform SDK: the init helper the icon-ad adapter calls
// before its first load; it starts the Fyber SDK through FyberInitManager and passes on the outcome.
package com.ads.adapters;

import android.content.Context;

public class FyberSdkHelper {
    private static final FyberSdkHelper instance = new FyberSdkHelper();

    public static FyberSdkHelper getInstance() {
        return instance;
    }

    public void initSDK(Context context, String ids, BaseSdkInitManager.InitListener listener) {
        FyberInitManager.getInstance().initSDK(context, ids, listener);
    }
}
