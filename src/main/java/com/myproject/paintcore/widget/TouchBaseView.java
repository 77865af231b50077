/*
 * Base view with helpers for single-finger taps and two-finger gestures. A caller records the
 * press with recordTouchDown and passes each move to isStillTap, which cancels the tap once the
 * finger drifts more than 5 units from the press. On release, the caller asks isClick. The pointer
 * helpers compute midpoints, spreads and angles from a MotionEvent. The public matrix, scale and
 * accumulator fields are storage that this class never updates itself.
 */
package com.myproject.paintcore.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import app.paint.debug.DensityUtils;

import com.dorratro.app.base.BaseApplication;

public class TouchBaseView extends View {

	private long touchDownTime;
	private float touchDownX;
	private float touchDownY;

	private boolean tapCandidate;
	public float accumulatedRotation = 0;
	public float accumulatedDistance = 0;

	public int pointerState = 0;

	public float scale = 1;
	public float accumulatedScale = 0;

	public PointF midPoint = new PointF();

	public Matrix transformMatrix = new Matrix();

	public Matrix savedMatrix = new Matrix();

	public TouchBaseView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public TouchBaseView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Called from both constructors and empty here. An override runs before the subclass's own
	 * field initialisers.
	 */
	public void init(Context context, AttributeSet attrs) {

	}

	/**
	 * The pixel distance is converted with DensityUtils.px2dp, so isStillTap compares against 5 in
	 * that unit rather than in raw pixels.
	 */
	private static float distanceBetween(float x1, float y1, float x2, float y2) {
		float x = x1 - x2;
		float y = y1 - y2;
		float d = (float) Math.sqrt(x * x + y * y);
		return DensityUtils.px2dp(BaseApplication.cur(), d);
	}

	/**
	 * Reads pointer indices 0 and 1, so the event must carry at least two pointers;
	 * pointerDistance has the same requirement.
	 */
	public PointF midpoint(MotionEvent event) {
		PointF point = new PointF();
		point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
		return point;
	}

	public float distanceToPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) - point.x;
		float y = event.getY(0) - point.y;
		return (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
	}

	// a click is a tap released within 100 ms that has not moved too far
	public boolean isClick() {
		return (System.currentTimeMillis() - touchDownTime < 100 && tapCandidate);
	}

	/**
	 * Returns the angle in degrees from point to pointer 0, in the range (-180, 180]. Screen y
	 * grows downward, so a finger 10 right and 10 below the point gives 45.
	 */
	public float angleTo(PointF point, MotionEvent event) {
		float x = event.getX(0) - point.x;
		float y = event.getY(0) - point.y;
		return (float) Math.toDegrees(Math.atan2(y, x));
	}

	public void recordTouchDown(MotionEvent event) {
		touchDownTime = System.currentTimeMillis();
		touchDownX = event.getX();
		touchDownY = event.getY();
		tapCandidate = true;
	}

	/**
	 * Once cleared, the flag stays false for all later moves until recordTouchDown sets it again.
	 */
	public boolean isStillTap(MotionEvent event) {
		if (!tapCandidate) {
			return false;
		}

		float d = distanceBetween(touchDownX, touchDownY, event.getX(), event.getY());
		final float TAP_MOVEMENT_THRESHOLD = 5.0f;

		if (d > TAP_MOVEMENT_THRESHOLD) {
			tapCandidate = false;
		}

		return tapCandidate;
	}

	public float getTouchDownXForClick() {
		return touchDownX;
	}

	public float getTouchDownYForClick() {
		return touchDownY;
	}

	public float pointerDistance(MotionEvent event) {
		final float x = event.getX(0) - event.getX(1);
		final float y = event.getY(0) - event.getY(1);

		return (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
	}

	// midpoint between the first point (0, 1) and the fourth point (6, 7) of the array
	public PointF midpointFromMatrixValues(float matrixValues[]) {
		float x1 = matrixValues[0];
		float y1 = matrixValues[1];
		float x2 = matrixValues[6];
		float y2 = matrixValues[7];

		PointF point = new PointF();
		point.set((x1 + x2) / 2, (y1 + y2) / 2);
		return point;
	}

}
