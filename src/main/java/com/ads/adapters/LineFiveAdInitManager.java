/*
 * Lazily created singleton that initializes the FiveAd SDK. initPlatforSDK builds a non-test
 * FiveAdConfig from FIRSTID, passes it through updatePrivacyStates to apply the child-directed
 * flag from the age check, initializes the SDK, and then reports success with an empty payload.
 * The config is changed only when AgeUtil can return an age; otherwise the SDK's default treatment
 * is kept.
 */
package com.ads.adapters;

import android.content.Context;

import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdConfig;
import com.five_corp.ad.NeedChildDirectedTreatment;

public class LineFiveAdInitManager extends BaseSdkInitManager {

    public static LineFiveAdInitManager instance;
    private LineFiveAdInitManager(){
        TAG = "LineInitManager ";
    }

    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists, and
     * the inner check stops two threads that both passed the outer check from building two
     * managers.
     */
    public static LineFiveAdInitManager getInstance() {
        if (instance == null) {
            synchronized (LineFiveAdInitManager.class) {
                if (instance == null) {
                    instance = new LineFiveAdInitManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        FiveAdConfig config = new FiveAdConfig(FIRSTID);
        config.isTest = false;
        FiveAd.initialize(context, updatePrivacyStates(config));
        // Success is reported right after initialize returns, without waiting for any SDK
        // callback.
        OnInitSuccess("");
    }
    public FiveAdConfig setChildDirected(boolean isChildDirected,FiveAdConfig config) {
        config.needChildDirectedTreatment = isChildDirected ? NeedChildDirectedTreatment.TRUE : NeedChildDirectedTreatment.FALSE;
        return config;
    }

    /**
     * For example, a restricted user maps to NeedChildDirectedTreatment.TRUE and an unrestricted
     * one to FALSE; when no age is known, the config comes back unchanged.
     */
    public  FiveAdConfig updatePrivacyStates(FiveAdConfig config) {
        if (o2.AgeUtil.canReturnAge()) {
            boolean isRestrictedUser = o2.AgeUtil.isAgeRestrictedUser();
            return setChildDirected(isRestrictedUser,config);
        }
        return config;
    }
}
