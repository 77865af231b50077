// Stands in for the ad mediation core of the maker's platform SDK: starts the AppLovin MAX SDK (stand-in) for
// the MAX adapters, at app start or at their first request, and keeps the MAX ad unit ids the slots use.
package com.ads.adapters;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.common.common.BaseActivityHelper;

import java.util.HashMap;
import java.util.Map;

import config.AdUnitConfig;

public class AppLovinSdkManager extends SdkManagerBase {
    private static AppLovinSdkManager instance;

    /** MAX ad unit id -> the slot it serves, learnt before the first request. */
    private final Map<String, AdUnitConfig> adUnitIds = new HashMap<>();

    private AppLovinSdkManager() {
        TAG = "AppLovinSdkManager ";
    }

    public static AppLovinSdkManager getInstance() {
        if (instance == null) {
            synchronized (AppLovinSdkManager.class) {
                if (instance == null) {
                    instance = new AppLovinSdkManager();
                }
            }
        }
        return instance;
    }

    /** The SDK starts with the app unless the online config "applovin_init_at_request" says 1. */
    public boolean initAtStart() {
        return !"1".equals(BaseActivityHelper.getOnlineConfigParams("applovin_init_at_request"));
    }

    /**
     * Called by each MAX adapter before its request: starts the SDK if it has not started yet and answers
     * whether a request may go on.
     */
    public boolean InitAtRequest() {
        if (!isInit()) {
            initSDK(com.common.common.UserAppHelper.curApp(), "", null);
        }
        return true;
    }

    public AppLovinSdk getApplovinSdk(Context context) {
        return AppLovinSdk.getInstance(context);
    }

    public void addAdUnitId(int platId, String unitId, AdUnitConfig adzConfig) {
        adUnitIds.put(unitId, adzConfig);
    }

    @Override
    public void initPlatforSDK(Context context) {
        AppLovinSdk sdk = AppLovinSdk.getInstance(context);
        sdk.setMediationProvider("max");
        sdk.initializeSdk();
        OnInitSuccess("");
    }
}
