/*
 * Initializes the Fyber marketplace SDK with the inherited FIRSTID. Once the SDK reports back, it
 * applies GDPR consent for users located in the EEA and then reports success through
 * OnInitSuccess. updatePrivacyStates separately marks the audience as child-directed when AgeUtil
 * says the user is age restricted.
 */
package com.ads.adapters;

import android.content.Context;

import o2.AgeUtil;
import utils.AsyncTaskManager;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;

public class FyberInitManager extends BaseSdkInitManager {

    public static FyberInitManager instance;

    private FyberInitManager() {
        TAG = "FyberInitManager ";
    }

    public static FyberInitManager getInstance() {
        // Double-checked creation: the outer check skips the lock once the instance exists, and
        // the inner check stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (FyberInitManager.class) {
                if (instance == null) {
                    instance = new FyberInitManager();
                }

            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        InneractiveAdManager.initialize(context, FIRSTID, new OnFyberMarketplaceInitializedListener() {
            @Override
            public void onFyberMarketplaceInitialized(FyberInitStatus fyberInitStatus) {

                boolean isEea = AsyncTaskManager.getInstance().isLocationEea(context);
                boolean allow = AsyncTaskManager.getInstance().isAllowPersonalAds(context);
                // Outside the EEA no consent value is set; inside it, consent follows whether
                // personal ads are allowed.
                if(isEea){
                    if(allow){
                        InneractiveAdManager.setGdprConsent(true);
                    }else{
                        InneractiveAdManager.setGdprConsent(false);
                    }
                }

                OnInitSuccess(fyberInitStatus);
            }

        });

    }

    public void setChildDirected(boolean isChildDirected) {
        // Only true triggers an SDK call; false makes no call, so it does not undo an earlier
        // child-directed setting.
        if (isChildDirected) {
            InneractiveAdManager.currentAudienceAppliesToCoppa();
        }
    }

    @Override
    public void updatePrivacyStates() {
        setChildDirected(AgeUtil.isAgeRestrictedUser());

    }

}
