// Stands in for the ad mediation core of the maker's platform SDK: the base of video adapters (rewarded and
// interstitial video). Made by the core with (Context, slot config, platform config, core listener) in either
// of the two naming shapes the adapters use. Load and results are AdapterBase's; the reward goes to the core.
package com.ads.adapters;

import android.content.Context;

import config.AdPlatConfig2;
import config.AdzConfig;
import listener.AdAdapterFactoryParam;

public abstract class AdapterBase2 extends AdapterBase {

    public AdapterBase2(Context ctx, AdPlatConfig2 adzConfig, AdzConfig adPlatConfig, AdAdapterFactoryParam listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }

    public AdapterBase2(Context ctx, AdVideoConfig adzConfig, AdPlatConfigHolder adPlatConfig, AdVideoAdzConfig listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }
}
