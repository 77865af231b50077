// Stands in for Maticoo's com.maticoo.sdk.ad.nativead.view.MediaView, the view a native ad's image or
// video is drawn in.
package com.maticoo.sdk.ad.nativead.view;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public void setMediaContent(Object mediaContent) {
    }
}
