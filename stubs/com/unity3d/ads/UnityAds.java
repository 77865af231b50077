// Stands in for the Unity Ads SDK (com.unity3d.ads.UnityAds). It never fills: each load first collects the
// placement's SCAR signal through the app's ScarSignalAdapter, as the SDK does, then answers
// onUnityAdsFailedToLoad (NO_FILL) on the main thread; a show answers onUnityAdsShowFailure (NOT_READY).
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dorratro.app.base.BaseApplication;
import com.unity3d.scar.adapter.common.scarads.UnityAdFormat;

import app.ads.ScarSignalAdapter;
import signals.Document;
import signals.PaintRepository;

public class UnityAds {

    public enum UnityAdsLoadError {
        INITIALIZE_FAILED, INTERNAL_ERROR, INVALID_ARGUMENT, NO_FILL, TIMEOUT
    }

    public enum UnityAdsShowCompletionState {
        SKIPPED, COMPLETED
    }

    public enum UnityAdsShowError {
        NOT_INITIALIZED, NOT_READY, VIDEO_PLAYER_ERROR, INVALID_ARGUMENT, NO_CONNECTION, ALREADY_SHOWING,
        INTERNAL_ERROR, TIMEOUT
    }

    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        new ScarSignalAdapter(null).getSCARSignal(BaseApplication.cur(), placementId, UnityAdFormat.INTERSTITIAL,
                new PaintRepository.SignalsListener() {
                    @Override
                    public void onSignalsCollected(Document document) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No fill for " + placementId);
                                }
                            }
                        });
                    }
                });
    }

    public static void show(Activity activity, final String placementId, final IUnityAdsShowListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement not ready");
                }
            }
        });
    }
}
