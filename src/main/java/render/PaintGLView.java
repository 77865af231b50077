/*
 * A GLSurfaceView that sends touches to a CanvasController and exposes commands for that
 * controller's renderer. Each command wraps its renderer call in queueEvent so it runs on the GL
 * thread, then requests a frame so the change gets drawn. applyEffect instead starts a
 * ValueAnimator that requests a frame on every tick for the effect's duration plus 100 ms.
 * renderTo turns a tap, given as ratios of the brush's size, into pixel coordinates, hit-tests it
 * and reports any area found through the callback.
 */
package render;

import android.animation.ValueAnimator;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import app.bitmap.AppUtils;
import app.brush.BrushItem;

import com.myproject.paintcore.model.AreaInfo;
import com.myproject.paintcore.model.ClickAnimationBean;

import listener.CanvasCallback;

// GLSurfaceView
public class PaintGLView extends GLSurfaceView {
	/**
	 * A single animator is reused across calls.
	 */
	private ValueAnimator animator;

	private void startAnimation(long duration) {
		// A running animation is cancelled, and old listeners are removed so each restart has
		// exactly one update listener.
		if (animator == null) {
			animator = ValueAnimator.ofFloat(0, 1f);
		} else if (animator.isRunning()) {
			animator.cancel();
		}
		animator.removeAllListeners();
		animator.removeAllUpdateListeners();

		// The animator runs 100 ms past the effect, so a 500 ms effect animates for 600 ms.
		animator.setDuration(duration + 100);

		// 动画期间持续请求重绘
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				// Each tick asks for a new frame while the effect plays.
				getBaseGLViewHelper().requestRender();
			}
		});
		animator.start();
	}

	public CanvasController helper;

	public void renderTo(final BrushItem b, final int id, int tm, float xRatio, float yRatio, CanvasCallback action) {
		// Taps that arrive while actions are debounced are dropped without a hit test.
		if (AppUtils.isActionDebounced()) {
			return;
		}

		// Casting truncates: a width of 1000 with xRatio 0.333 gives x = 333.
		int x = (int) (b.width * xRatio);
		int y = (int) (b.height * yRatio);

		AreaInfo rgba = getBaseGLViewHelper().hitTest(b, x, y);
		// The callback fires only when the hit test finds an area and a callback was given.
		if (rgba != null && action != null) {
			action.onAreaTap(b, rgba, id, tm, xRatio, yRatio);
		}
	}

	public PaintGLView(Context context, BrushItem owner, CanvasCallback onColorChange) {
		super(context);

		// The controller is created here, and every other method reaches the renderer through it.
		helper = new CanvasController(context, this, owner, onColorChange);

	}

	public SceneRenderer createFilter(BrushItem brush) {
		return new SceneRenderer(brush);
	}


	public void clearAndRender() {
		/*
		 * 复位
		 */
		queueEvent(new Runnable() {
			@Override
			public void run() {
				getBaseGLViewHelper().renderer.requestReset();
			}
		});

		getBaseGLViewHelper().requestRender();
	}

	public void releaseResources() {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				getBaseGLViewHelper().renderer.invalidateBrushTexture();
			}
		});

		getBaseGLViewHelper().requestRender();
	}

	// 复位
	public void resetBuffers() {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				getBaseGLViewHelper().renderer.clearEffects();
			}
		});

		getBaseGLViewHelper().requestRender();
	}

	// 重绘
	public void refresh() {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				getBaseGLViewHelper().renderer.refreshLayers();
			}
		});

		getBaseGLViewHelper().requestRender();
	}

	public CanvasController getBaseGLViewHelper() {
		return helper;
	}

	public void setOffset(final float u, final float v) {
		// 必须在 GLSurfaceView 绘图线程完成
		queueEvent(new Runnable() {
			@Override
			public void run() {
				getBaseGLViewHelper().renderer.requestColorPick(u, v);
			}
		});

		getBaseGLViewHelper().requestRender();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// All touch handling is delegated to the controller.
		return helper.onTouchEvent2(ev);
	}


	public void applyEffect(final ClickAnimationBean g) {
		// 必须在 GLSurfaceView 绘图线程完成
		queueEvent(new Runnable() {
			@Override
			public void run() {
				getBaseGLViewHelper().renderer.addGesture(g);
			}
		});

		// ValueAnimator must start on a thread that has a Looper, so this step stays on the
		// calling thread rather than in the queued event.
		startAnimation(g.duration);
	}
}
