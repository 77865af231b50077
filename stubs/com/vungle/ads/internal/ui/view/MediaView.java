// Stands in for the Vungle (Liftoff) SDK (com.vungle.ads.internal.ui.view.MediaView): where a native ad's image or
// video goes.
package com.vungle.ads.internal.ui.view;

import android.content.Context;
import android.widget.RelativeLayout;

public class MediaView extends RelativeLayout {
    public MediaView(Context context) {
        super(context);
    }
}
