/*
 * A singleton that initialises the Maticoo SDK for BaseSdkInitManager. The base class supplies the
 * app key as FIRSTID and receives the outcome through OnInitSuccess or OnInitFaile. initPlatforSDK
 * needs a live Activity, taken either from the given context or from the app's main activity. For
 * users located in the EEA it sets GDPR consent from the personal-ads setting before calling
 * MaticooAds.init. The manager also provides the list of native ad elements to request.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.common.common.UserAppHelper;
import com.maticoo.sdk.InitConfiguration;
import com.maticoo.sdk.ad.nativead.NativeAdOptions;
import com.maticoo.sdk.core.InitCallback;
import com.maticoo.sdk.core.MaticooAds;

import utils.AsyncTaskManager;

import java.util.ArrayList;
import java.util.List;

public class MaticooInitManager extends BaseSdkInitManager {

    private static MaticooInitManager instance;

    private MaticooInitManager() {
        super.TAG = "ZMaticooInitManager ";
    }

    /**
     * Creates the single instance on the first call, and takes the class lock only while the
     * instance is still null.
     */
    public static MaticooInitManager getInstance() {
        if (instance == null) {
            synchronized (MaticooInitManager.class) {
                if (instance == null) {
                    instance = new MaticooInitManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each call builds a new list containing title, call-to-action and description.
     */
    public List<NativeAdOptions.AdElement> getElementList() {
        List<NativeAdOptions.AdElement> elementList = new ArrayList<>();
        elementList.add(NativeAdOptions.AdElement.TITLE);
        elementList.add(NativeAdOptions.AdElement.CALL_TO_ACTION);
        elementList.add(NativeAdOptions.AdElement.DESCRIBE);
        return elementList;
    }

    @Override
    public void initPlatforSDK(Context cxt){
        // 构建InitConfiguration并进行初始化
        InitConfiguration initConfiguration = new InitConfiguration.Builder()
                .appKey(FIRSTID)
                .logEnable(false)
                .build();

        // If the context is not an Activity, the app's main activity is used instead. When there
        // is none, or it is finishing, init is reported as failed with an empty reason and the SDK
        // is not touched.
        Activity act;
        if(cxt instanceof Activity){
            act = (Activity) cxt;
        }else {
            act = (Activity) UserAppHelper.getInstance().getMainAct();
        }
        if(act == null || act.isFinishing()){
            OnInitFaile("");
            return;
        }
        boolean userEea = AsyncTaskManager.getInstance().isLocationEea(cxt);
        boolean isAllowPersonalAds = AsyncTaskManager.getInstance().isAllowPersonalAds(cxt);
        // Consent is set only for EEA users: true when personal ads are allowed, false otherwise.
        // For other users no consent call is made.
        if (userEea){
            if(isAllowPersonalAds){
                MaticooAds.setGDPRConsent(true);
            }else{
                MaticooAds.setGDPRConsent(false);
            }
        }
        MaticooAds.init(act, initConfiguration, new InitCallback() {
            @Override
            public void onSuccess() {
                OnInitSuccess("");
            }

            @Override
            public void onError(com.maticoo.sdk.utils.error.InternalError error) {
                OnInitFaile(error);
            }
        });
    }
}
