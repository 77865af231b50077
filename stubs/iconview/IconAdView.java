// Stands in for the maker's platform SDK icon-ad ("AdvApi" icon) view. There is no icon-ad server here:
// every load answers no fill through the listener, later on the main thread, so there is nothing to show.
package iconview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import iconlistener.AdvListener;

public class IconAdView extends FrameLayout {
    private final AdvListener listener;

    public IconAdView(Context context, int apiId, String appId, String placementId, AdvListener listener) {
        super(context);
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRecieveFailed(IconAdView.this, "no fill");
                }
            }
        });
    }

    public void showIconAds() {
    }
}
