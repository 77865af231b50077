// Stands in for Maticoo's com.maticoo.sdk.ad.nativead.NativeAd. The stand-in loader never fills, so no
// instance is ever handed out.
package com.maticoo.sdk.ad.nativead;

import android.view.View;

import com.maticoo.sdk.ad.nativead.view.MediaView;

import java.util.List;

public interface NativeAd {
    Object getMediaContent();

    String getHeadline();

    String getBody();

    String getCallToAction();

    void registerViewForInteraction(View adView, MediaView mediaView, List<View> clickViews);

    void destroy();
}
