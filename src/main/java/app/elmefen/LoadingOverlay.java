/*
 * Shows the ad-loading overlay on attach and starts fading it out at once; hideLater later removes
 * it from layout.
 */
package app.elmefen;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;

import com.myproject.paintcore.R;

/**
 * 广告加载等待遮罩层的生命周期管理。
 */
public class LoadingOverlay extends AttachableView<View> {
    private View loadingView;

    @Override
    public void onAttached() {
        super.onAttached();
        loadingView = findView(R.id.inter_ad_loading);
        loadingView.setVisibility(View.VISIBLE);
        fadeOut();
    }

    public void fadeOut() {
        // Keyframes are evenly spaced in time, so alpha stays near 1 for about 333 ms and then
        // drops to 0 in the last ~167 ms.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(loadingView, "alpha", 1.0f, 0.99f, 0.98f, 0.0f);
        alphaAnim.setDuration(500);
        alphaAnim.start();
    }

    public void hideLater(Handler mainHandler) {
        // Runs 50 ms after the 500 ms fade ends and needs onAttached to have set loadingView.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);
            }
        }, 550);
    }
}
