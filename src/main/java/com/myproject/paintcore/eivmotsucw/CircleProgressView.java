/*
 * Draws a stroke ring that empties over a set time. start() replaces any running animation with a
 * linear ValueAnimator from 1 to 0 lasting timeMillis; each frame stores the value, redraws the
 * arc and passes the value to the single registered listener, along with the type given at
 * registration. reset() stops the animator and puts the ring back to full. Call setTimeMillis, and
 * optionally setProgressColor and addProgressListener, before start; setProgressType has no
 * effect.
 */
package com.myproject.paintcore.eivmotsucw;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A ring that runs down over a set time (CountdownView's floating tip). The listener added for a
 * type hears the value left, 1 down to 0.
 */
public class CircleProgressView extends View {
    public enum ProgressType { COUNT_BACK }

    public interface ProgressListener {
        void onProgress(int type, float value);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private long timeMillis;
    /**
     * Share of the ring still drawn, from 1 (full) to 0 (empty); it starts full and returns to 1
     * on reset.
     */
    private float value = 1f;
    private int listenerType;
    private ProgressListener listener;
    private ValueAnimator animator;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
    }

    public void setProgressColor(int color) {
        paint.setColor(color);
    }

    /**
     * Only one listener is kept, so a later call replaces both the listener and the type passed to
     * it.
     */
    public void addProgressListener(int type, ProgressListener listener) {
        this.listenerType = type;
        this.listener = listener;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setProgressType(ProgressType type) {
    }

    public void start() {
        // reset runs first so that a restart never leaves two animators updating value at the same
        // time.
        reset();
        animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(timeMillis);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            value = (float) a.getAnimatedValue();
            invalidate();
            if (listener != null) {
                listener.onProgress(listenerType, value);
            }
        });
        animator.start();
    }

    public void reset() {
        if (animator != null) {
            // Update listeners are removed before the cancel so the old animator reports no
            // further value after the line below sets value back to 1.
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
        value = 1f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        // The sweep is 360 * value degrees clockwise from the top; at value 0.25 the ring is a
        // 90-degree arc from twelve to three o'clock.
        canvas.drawArc(oval, -90, 360 * value, false, paint);
    }
}
