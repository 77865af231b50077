package com.ads.adapters;

import android.content.Context;

import java.util.List;

import adsdk.AdResultListener;
import adsdk.AdUrlBuilder;
import app.ads2.AdRequester;
import iconmodel.IconAdInfo;
import logging.AdLogger;

/**
 * Interstitial of the self-hosted ad API (platform 528). A load asks the ad API through AdRequester
 * ("inters"); an ad the API gives counts as loaded. No full-screen view of API ads is in the tree: a show
 * ends at once as a show error and a close.
 */
public class ApiInterstitialAdapter extends AbstractInterstitialAdapter {
    public static final int ADPLAT_ID = 528;
    /** The ad API's position type of interstitials. */
    static final String POSITION_TYPE = "inters";

    private volatile boolean loaded;

    public ApiInterstitialAdapter(Context ctx, config.AdSlotConfig adSlotConfig, config.AdzConfig adzConfig,
                                  listeners.AdCoreListener coreListener) {
        super(ctx, adSlotConfig, adzConfig, coreListener);
    }

    /** adIdVals: the placement id first. */
    @Override
    public boolean startRequestAd() {
        loaded = false;
        String pid = adPlatConfig.adIdVals == null ? "" : adPlatConfig.adIdVals.split(",")[0].trim();
        int[] apiIds = AdApiIds.getApiIds(adPlatConfig.platId);
        if (pid.isEmpty() || apiIds == null || apiIds.length < 2) {
            return false;
        }
        int apiId = apiIds[1];
        AdLogger.LogD(adPlatConfig.platId + "------Api Inters request pid " + pid);
        new AdRequester(ctx, POSITION_TYPE).request(apiId, ApiVideoAdapter.APP_ID, pid,
                AdUrlBuilder.getTrackURL(ctx, POSITION_TYPE, "Track_request", apiId), new AdResultListener() {
                    @Override
                    public void onRecieveSuccess(Object data) {
                        loaded = true;
                        notifyRequestAdSuccess();
                    }

                    @Override
                    public void onReceiveIconSuccess(List<IconAdInfo> iconItems) {
                    }

                    @Override
                    public void onRecieveFailed(String error) {
                        AdLogger.LogD(adPlatConfig.platId + "------Api Inters failed: " + error);
                        notifyRequestAdFail(error);
                    }
                });
        return true;
    }

    @Override
    public void startShowAd() {
        loaded = false;
        notifyShowAdError(0, "no API ad view");
        notifyCloseAd();
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void onFinishClearCache() {
        loaded = false;
    }
}
