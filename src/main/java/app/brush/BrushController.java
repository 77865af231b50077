/*
 * Connects a colouring level to a brush model and its rendering view. init builds a BrushItem from
 * the level's record and zip path and wraps it in a ColorTask view. It then prepares mask bitmaps
 * on a worker thread and attaches the view to the container on the main thread. Later calls push
 * colour-picker changes, brush scale, mode and particle-template values into the shared BrushItem,
 * and ask the ColorTask to refresh, release, reset or animate. setContainer must run before init's
 * background work ends, and the unchecked engine methods expect init to have run.
 */
package app.brush;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.model.AreaInfo;
import com.myproject.paintcore.model.ColorGroupBean;
import com.myproject.paintcore.model.ClickAnimationBean;
import com.myproject.paintcore.model.ParticleTemplate;

import app.bitmap.AppConfig;
import app.bitmap.PaintActions;
import app.lanlezo.TaskExecutors;
import app.colors.ColorPickerManager;
import listener.CanvasCallback;

public class BrushController {

    private BrushItem brush;
    private FrameLayout frame;
    private ColorTask engine;

    /**
     * The brush and engine exist when this returns, but mask conversion and loading run later on a
     * colour worker. The engine view is inserted at index 0 of frame, beneath other children and
     * filling it, only after that work completes.
     */
    public void init(ColorLevel level, CanvasCallback state) {
		brush = new BrushItem(level.playRecord, level.zipPath);
        brush.updateColorInfo(ColorPickerManager.getInstance().getCurrentColorItem());
        engine = new ColorTask(BaseApplication.cur().getMainAct(), brush, state);
        TaskExecutors.getInstance().executeColorIn(new Runnable() {
			@Override
			public void run() {
				brush.convertToMask(brush.imageName);
				brush.loadMask();
				PaintActions.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						frame.addView(engine, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					}
				});
			}
		});
	}

    /**
     * Redraws only when updateColorInfo reports a type change (or a shape change within type 4)
     * and the new type is solid or multi-colour; other changes are stored silently.
     */
    public void applyColorIfReady() {
        if (brush != null) {
            ColorGroupBean.ColorInfoItemBean currentColor = ColorPickerManager.getInstance().getCurrentColorItem();
            if (brush.updateColorInfo(currentColor) && brush.hasCustomColor()) {
                engine.refresh();
            }
        }
    }

    /**
     * Two linear pieces meeting at 1.0: at or below 0.5 the value gains 0.5 (0.2 gives 0.7), above
     * it the excess is doubled (0.75 gives 1.5, 1.0 gives 2.0).
     */
    public void setBrushScale(float scale) {
        if (brush != null) {
            brush.currentScale = scale > 0.5 ? 1.0f + (scale - 0.5f) * 2 : 0.5f + scale;
        }
    }

	public void setContainer(FrameLayout container) {
		this.frame = container;
	}

	public void releaseBrush() {
		if (brush == null) {
			return;
		}
		brush.releaseResources();
	}

	/**
	 * Before init creates a brush, AppConfig's default mode is reported.
	 */
	public int getMode() {
		// 获取当前笔刷模式
        if (brush != null){
			return brush.modeId;
		}
		return AppConfig.getDefaultOne();
	}

	public boolean isModeThree() {
		return brush.isModeThree();
	}

	public boolean hasMultipleStrokes() {
		if(brush == null) {
			return false;
		}
		return brush.hasMultipleStrokes();
	}

	public void onResume() {
        if (engine == null) {
            return;
        }
        engine.getBaseGLViewHelper().resetView();
	}

	public void onPause() {
		engine.clearAndRender();
	}

	public void clearEngine() {
		engine.resetBuffers();
	}

	public void onTouchMove(float x, float y) {
		engine.setOffset(x, y);
	}



	public static FrameLayout getFrame(BrushController stateCanvas) {
		return stateCanvas.frame;
	}

	public static BrushItem getBrush(BrushController stateCanvas) {
		return stateCanvas.brush;
	}

	public static ColorTask getEngine(BrushController stateCanvas) {
		return stateCanvas.engine;
	}

	/**
	 * Packs the tapped area, colour and touch point into a 200 ms click animation for the engine.
	 */
	public void startColorAnimation(ColorGroupBean.ColorInfoItemBean currentColorItem, AreaInfo selectItemBean, float x, float y) {
		ClickAnimationBean params = new ClickAnimationBean();
		params.selectItemBean = selectItemBean;
		params.colorStackItem = currentColorItem;
		params.duration = 200L;
		params.centerPoint = new float[]{x, y};
		engine.applyEffect(params);
	}

	/**
	 * Sets mode 2, copies the template's size, spacing, hidden percent, angle and texture path,
	 * resets the slider scale to 1 and makes the engine release its resources. The next two
	 * methods do the same for modes 0 and 3.
	 */
	public void applySolidParams(ParticleTemplate params) {
		if (brush != null){
			brush.modeId = 2;
			brush.sizeScale = params.sizeScale;
			brush.sizeScaleRange = params.sizeScaleRange;
			brush.angle = params.angle;
			brush.pixInterval = params.pixInterval;
			brush.pixHidPercent = params.pixHidPercent;
			brush.assetsGlPath = params.assetsGlPath;
			brush.currentScale = 1f;
			engine.releaseResources();
		}
	}

	public void applyNormalParams(ParticleTemplate params) {
		if (brush != null){
			brush.modeId = 0;
			brush.sizeScale = params.sizeScale;
			brush.sizeScaleRange = params.sizeScaleRange;
			brush.pixInterval = params.pixInterval;
			brush.pixHidPercent = params.pixHidPercent;
			brush.angle = params.angle;
			brush.assetsGlPath = params.assetsGlPath;
			brush.currentScale = 1f;
			engine.releaseResources();
		}
	}

	public void applyModeThreeParams(ParticleTemplate params) {
		if (brush != null){
			brush.modeId = 3;
			brush.sizeScale = params.sizeScale;
			brush.sizeScaleRange = params.sizeScaleRange;
			brush.pixInterval = params.pixInterval;
			brush.pixHidPercent = params.pixHidPercent;
			brush.angle = params.angle;
			brush.assetsGlPath = params.assetsGlPath;
			brush.currentScale = 1f;
			engine.releaseResources();
		}
	}

	public void setMode(int mode) {
        if (brush != null) {
            brush.modeId = mode;
        }
	}
}
