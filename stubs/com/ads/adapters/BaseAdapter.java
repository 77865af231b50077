// Stands in for the ad mediation core of the maker's platform SDK: the base of icon (small promoted-app) adapters.
package com.ads.adapters;

import android.content.Context;

import adconfig.AdSourceConfig;
import adlistener.AdListenerHolder;
import config.AdzConfig;

public abstract class BaseAdapter extends AdapterBase {

    public BaseAdapter(Context ctx, AdSourceConfig adzConfig, AdzConfig adPlatConfig, AdListenerHolder listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }
}
