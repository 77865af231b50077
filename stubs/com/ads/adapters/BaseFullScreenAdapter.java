// Stands in for the ad mediation core of the maker's platform SDK: the base of full-screen interstitial
// adapters, made with the shape the interstitial controllers create by reflection (Context, AdSlotConfig,
// AdzConfig, AdCoreListener). Everything else is InterstitialAdapter's.
package com.ads.adapters;

import android.content.Context;

import config.AdSlotConfig;
import config.AdzConfig;
import listeners.AdCoreListener;

public abstract class BaseFullScreenAdapter extends InterstitialAdapter {

    public BaseFullScreenAdapter(Context ctx, AdSlotConfig adzConfig, AdzConfig adPlatConfig, AdCoreListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }
}
