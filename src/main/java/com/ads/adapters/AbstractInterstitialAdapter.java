/*
 * Abstract base for interstitial adapters that adds no behaviour of its own and passes the
 * context, slot config, zone config and core listener straight to BaseFullScreenAdapter.
 */
package com.ads.adapters;

import android.content.Context;

public abstract class AbstractInterstitialAdapter extends BaseFullScreenAdapter {
    public AbstractInterstitialAdapter(Context ctx, config.AdSlotConfig adSlotConfig,
                                       config.AdzConfig adzConfig, listeners.AdCoreListener coreListener) {
        super(ctx, adSlotConfig, adzConfig, coreListener);
    }
}
