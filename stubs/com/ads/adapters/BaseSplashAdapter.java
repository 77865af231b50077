// Stands in for the ad mediation core of the maker's platform SDK: the base of splash (app-open) adapters. The
// core gives the container the splash may draw into; results go to the core's listener.
package com.ads.adapters;

import android.content.Context;
import android.view.ViewGroup;

import config.AdPlatConfig;
import config.AdzConfig;
import params.AdParamsHolder;

public abstract class BaseSplashAdapter extends AdapterBase {
    public ViewGroup rootView;

    public BaseSplashAdapter(ViewGroup container, Context ctx, AdPlatConfig adzConfig, AdzConfig adPlatConfig,
                             AdParamsHolder listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
        rootView = container;
    }
}
