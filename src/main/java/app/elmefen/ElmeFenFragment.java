package app.elmefen;

import android.os.Handler;
import android.view.View;

import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;

import app.bitmap.AppUtils;
import game.sdk.bridge.ResultCallback;

/**
 * The finish page presenter (ElmeFenPage) for the colouring-done and colouring-complete screens:
 * their fragments build the page step by step, and may pass the way to leave after a delete.
 */
public class ElmeFenFragment extends ElmeFenPage {
    private final Runnable leaveAction;

    public ElmeFenFragment(MaterialInfo project, String colorPath, String source, int mode) {
        super(project, colorPath, source, mode);
        leaveAction = null;
    }

    public ElmeFenFragment(MaterialInfo project, String colorPath, String source, Runnable leaveAction) {
        super(project, colorPath, source, 0);
        this.leaveAction = leaveAction;
    }

    @Override
    public void onAttached() {
        rootView = findView(R.id.parent_cl);
    }

    @Override
    void leave() {
        if (leaveAction != null) {
            leaveAction.run();
        } else {
            super.leave();
        }
    }

    /** The replay canvas with its size toggle, the watermark and the tap that shows the bars. */
    public void setupColorView() {
        initCanvas();
        initRevert();
        initWatermark();
        initPlay();
        // The bars slide only with all their views bound; the delete action comes with
        // setupDeleteButton.
        deleteButton = findView(R.id.delete_iv);
        deleteButton.setVisibility(View.GONE);
        initCanvasClicks();
    }

    public void setupFlameButton() {
        initFlameViews();
    }

    /** Shows the frame tip at once instead of with the bars. */
    public void setupFlameTip() {
        flameLottie.setVisibility(View.VISIBLE);
    }

    public void setupDeleteButton() {
        initDelete();
    }

    public void setupCloseButton(ResultCallback<Boolean> callback) {
        initClose();
        closeButton.setOnClickListener(v -> {
            if (AppUtils.isActionDebounced()) return;
            if (v.getAlpha() <= 0) return;
            callback.onResult(true);
        });
    }

    public void setupSaveButton() {
        initSave();
    }

    public void setupShareButton() {
        initShare();
    }

    public void setupContinueColorButton() {
        initContinue();
    }

    public void setupRedrawButton() {
        initRedraw();
    }

    public void setupBuildingText() {
        initVideoText();
    }

    public void setupDecalView() {
        initDecal();
    }

    public void setupBarLayout() {
        initBar();
        initWallpaper();
    }

    public void scheduleColorAnimation(Handler handler) {
        playAfterDelay(handler);
    }

    public void startFlameAnimation() {
        startFlamePulse();
    }

    public boolean handleBackPress() {
        return consumeBack();
    }
}
