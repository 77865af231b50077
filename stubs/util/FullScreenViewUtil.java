// Stands in for the ad mediation core of the maker's platform SDK: while a full-screen ad shows, a clear view
// over the whole activity catches touches; a touch on it means the ad is gone, so the listener closes it.
package util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FullScreenViewUtil {

    public interface FullScreenCloseListener {
        void onTouchCloseAd();
    }

    private final Context context;
    private View overlay;

    public FullScreenViewUtil(Context context) {
        this.context = context;
    }

    public void addFullScreenView(final FullScreenCloseListener listener) {
        if (!(context instanceof Activity) || overlay != null) {
            return;
        }
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        overlay = new View(context);
        overlay.setClickable(true);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFullScreenView();
                if (listener != null) {
                    listener.onTouchCloseAd();
                }
            }
        });
        content.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeFullScreenView() {
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }
}
