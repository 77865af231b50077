// Stands in for the AppLovin MAX SDK (com.applovin.mediation.nativeAds.MaxNativeAdView): the view a native
// ad is rendered into, laid out by the app's binder.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {
    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        if (binder != null && binder.mainView != null) {
            addView(binder.mainView);
        }
    }
}
