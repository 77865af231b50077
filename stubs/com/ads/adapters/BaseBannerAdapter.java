// Stands in for the ad mediation core of the maker's platform SDK: the base of banner adapters. The core gives
// the banner container; the adapter's views go into rootView, a RelativeLayout added to that container.
package com.ads.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import adlistener.BannerAdListenerHolder;
import config.AdSlotConfig;
import config.AdsStatusListener;
import config.AdzConfig;
import k2.AdBannerCoreListener;

public abstract class BaseBannerAdapter extends AdapterBase {
    public RelativeLayout rootView;

    public BaseBannerAdapter(ViewGroup container, Context ctx, AdViewFactory adzConfig, AdPlatConfigHolder adPlatConfig,
                             AdAdzConfig listener) {
        this(container, ctx, (AdSlotConfig) adzConfig, adPlatConfig, listener);
    }

    public BaseBannerAdapter(ViewGroup container, Context ctx, AdsStatusListener adzConfig, AdzConfig adPlatConfig,
                             AdBannerCoreListener listener) {
        this(container, ctx, (AdSlotConfig) adzConfig, adPlatConfig, listener);
    }

    public BaseBannerAdapter(ViewGroup container, Context ctx, AdsStatusListener adzConfig, AdzConfig adPlatConfig,
                             BannerAdListenerHolder listener) {
        this(container, ctx, (AdSlotConfig) adzConfig, adPlatConfig, listener);
    }

    private BaseBannerAdapter(ViewGroup container, Context ctx, AdSlotConfig adzConfig, AdPlatConfigHolder adPlatConfig,
                              CoreListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
        rootView = new RelativeLayout(ctx);
        if (container != null) {
            container.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void addAdView(View view) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addAdView(view, lp);
    }

    public void addAdView(View view, ViewGroup.LayoutParams layoutParams) {
        if (rootView == null || view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        rootView.addView(view, layoutParams);
    }

    @Override
    public boolean isLoaded() {
        return mState == STATE_SUCCESS;
    }

    /** Takes the banner's views out of the container. */
    @Override
    public void finish() {
        super.finish();
        if (rootView != null) {
            rootView.removeAllViews();
            if (rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
    }
}
