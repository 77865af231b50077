package com.ads.adapters;

import android.content.Context;

/**
 * Adds nothing to BaseFullScreenAdapter and passes all constructor arguments through unchanged.
 */
public abstract class AbstractInterstitialAdapter extends BaseFullScreenAdapter {
    public AbstractInterstitialAdapter(Context ctx, model.AdSlotConfig adSlotConfig,
                                       model.AdzConfig adzConfig, listeners.AdCoreListener coreListener) {
        super(ctx, adSlotConfig, adzConfig, coreListener);
    }
}
