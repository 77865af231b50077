// Stands in for the ad mediation core of the maker's platform SDK: starts Amazon Publisher Services with the app
// key of the Amazon platform config, and turns a bid's price point into a price. There is no APS SDK to start
// here (starting succeeds whenever a key is given), and no price-point table: every price point is worth 0.
package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;

public class AmazonSdkManager extends BaseSdkInitManager {
    private static AmazonSdkManager instance;

    private AmazonSdkManager() {
        TAG = "AmazonSdkManager ";
    }

    public static AmazonSdkManager getInstance() {
        if (instance == null) {
            synchronized (AmazonSdkManager.class) {
                if (instance == null) {
                    instance = new AmazonSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        if (TextUtils.isEmpty(FIRSTID)) {
            OnInitFaile("no app key");
            return;
        }
        OnInitSuccess("");
    }

    public static double getPrice(String pricePoint) {
        return 0;
    }
}
