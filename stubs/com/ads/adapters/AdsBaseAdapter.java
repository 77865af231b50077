// Stands in for the ad mediation core of the maker's platform SDK: the base of banner adapters under the name
// some adapters extend; the same as BaseBannerAdapter.
package com.ads.adapters;

import android.content.Context;
import android.view.ViewGroup;

import config.AdsStatusListener;
import config.AdzConfig;
import k2.AdBannerCoreListener;

public abstract class AdsBaseAdapter extends BaseBannerAdapter {

    public AdsBaseAdapter(ViewGroup container, Context ctx, AdsStatusListener adzConfig, AdzConfig adPlatConfig,
                          AdBannerCoreListener listener) {
        super(container, ctx, adzConfig, adPlatConfig, listener);
    }
}
