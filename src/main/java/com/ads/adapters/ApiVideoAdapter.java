package com.ads.adapters;

import android.content.Context;

import java.util.List;

import adsdk.AdResponse;
import adsdk.AdResultListener;
import adsdk.AdUrlBuilder;
import app.ads2.AdRequester;
import iconmodel.IconAdInfo;
import logging.AdLogger;
import videoad.VideoAdLoader;

/**
 * Rewarded video of the self-hosted ad API (platform 528, the API's id as the API icon adapter names it).
 * A load asks the ad API through AdRequester ("video"); an ad the API gives is prepared by VideoAdLoader
 * (video file, end frame, images) and counts as loaded once that is done. No player of API videos is in the
 * tree: a show ends at once as a show error, not rewarded.
 */
public class ApiVideoAdapter extends AdapterBase2 {
    public static final int ADPLAT_ID = 528;
    /** The ad API's position type of rewarded videos. */
    static final String POSITION_TYPE = "video";
    /** The app id the ad API knows this app under. */
    static final String APP_ID = "1";

    private volatile boolean loaded;

    public ApiVideoAdapter(Context ctx, AdVideoConfig adzConfig, AdPlatConfigHolder adPlatConfig,
                           AdVideoAdzConfig listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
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
        AdLogger.LogD(adPlatConfig.platId + "------Api Video request pid " + pid);
        new AdRequester(ctx, POSITION_TYPE).request(apiId, APP_ID, pid,
                AdUrlBuilder.getTrackURL(ctx, POSITION_TYPE, "Track_request", apiId), new AdResultListener() {
                    @Override
                    public void onRecieveSuccess(Object data) {
                        prepare((AdResponse) data);
                    }

                    @Override
                    public void onReceiveIconSuccess(List<IconAdInfo> iconItems) {
                    }

                    @Override
                    public void onRecieveFailed(String error) {
                        AdLogger.LogD(adPlatConfig.platId + "------Api Video failed: " + error);
                        notifyRequestAdFail(error);
                    }
                });
        return true;
    }

    private void prepare(AdResponse response) {
        VideoAdLoader loader = new VideoAdLoader(ctx);
        loader.setVideoData(response);
        loader.setVideoStateListener(new VideoAdLoader.VideoStateListener() {
            @Override
            public void LoadSuccess(Boolean isSuccess) {
                if (isSuccess) {
                    loaded = true;
                    notifyRequestAdSuccess();
                } else {
                    notifyRequestAdFail("video not prepared");
                }
            }
        });
        loader.load();
    }

    @Override
    public void startShowAd() {
        loaded = false;
        notifyShowAdError(0, "no API video player");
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
