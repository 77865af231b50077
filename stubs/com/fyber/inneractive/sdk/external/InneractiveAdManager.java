// Stands in for Fyber (DT Exchange) com.fyber.inneractive.sdk.external.InneractiveAdManager, the SDK entry
// point. Init has nothing to start and answers success later on the main thread; consent and COPPA
// settings are not kept.
package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InneractiveAdManager {
    public static void initialize(Context context, String appId, final OnFyberMarketplaceInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFyberMarketplaceInitialized(OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY);
                }
            }
        });
    }

    public static void setGdprConsent(boolean consent) {
    }

    public static void currentAudienceAppliesToCoppa() {
    }
}
