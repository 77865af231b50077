/*
 * A vertical slider whose thumb the user drags up and down. onLayout computes the track and shape
 * rectangles from the view size and padding, and rebuilds the outline path. onDraw fills and
 * strokes that path, then draws the thumb at thumbY. Touch down and move only store the touch y
 * and redraw. Lifting the finger turns the clamped y into a fraction of the track and reports one
 * minus it to progressCallback. Rectangles exist only after the first layout, so setProgress and
 * drawing before then do nothing.
 */
package com.myproject.paintcore.view;

import game.sdk.bridge.ResultCallback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.paint.debug.DensityUtils;

/**
 * a simple slider view which supports value change by slide current thumb on the background
 */
public class ProgressSliderView extends View {

    private int thumbColor;
    private int thumbSize;
    private int thumbRadius;
    /**
     * The y of the thumb circle's top edge in view pixels, stored unclamped from touches and
     * clamped when drawn.
     */
    private int thumbY = Integer.MIN_VALUE;
    private int strokeWidth;
    private RectF trackBounds;
    private RectF contentBounds;
    private Paint thumbPaint;
    /**
     * Fraction along the track measured from the top, 0 at the top and 1 at the bottom; only
     * updateProgress writes it.
     */
    private float progress = .5f;
    private int pathStrokeColor;
    private int pathFillColor;
    private Path shapePath;
    private Paint pathPaint;
    private int shadowColor;
    private Paint shadowPaint;
    private RectF innerBounds;
    private int outlineWidth;
    private int innerInset;
    private int thumbRingColor;
    private int thumbCenterColor;
    public ResultCallback<Float> progressCallback;

    public ProgressSliderView(Context context) {
        super(context);
        initialize();
    }

    public ProgressSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ProgressSliderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawShape(canvas);
        drawThumb(canvas);
    }

    /**
     * fill and outline the bezier-curve background shape
     */
    private void drawShape(Canvas canvas) {
        if (shapePath == null) {
            return;
        }
        // Fill then stroke with the one paint, so the outline lies over the fill; its width was
        // set in initialize.
        pathPaint.setStyle(Paint.Style.FILL);
        pathPaint.setColor(toColor(pathFillColor));
        canvas.drawPath(shapePath, pathPaint);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setColor(toColor(pathStrokeColor));
        canvas.drawPath(shapePath, pathPaint);
    }

    private int toColor(int color) {
        return color;
    }

    /**
     * draw a thumb by three overlay circles
     */
    private void drawThumb(Canvas canvas) {
        if (trackBounds == null) {
            return;
        }
        // Integer.MIN_VALUE counts as unset, so the thumb starts mid-track until touched or set.
        if (thumbY == Integer.MIN_VALUE) {
            thumbY = (int) (trackBounds.top + trackBounds.height() * 0.5);
        }
        //draw a circle as the thumb
        float x = trackBounds.left;
        // Touch y is stored raw, so clamping here keeps the thumb on the track when the finger
        // goes past either end.
        float y = Math.max(trackBounds.top, Math.min(thumbY, trackBounds.bottom));
        canvas.translate(x, y);
        thumbPaint.setColor(thumbColor);
        // After the translate, the center is half the track width across and one radius down, so
        // the circle's top is at y. With 8dp radius, 1dp stroke and 4dp inset, the result is a 1dp
        // outer band, a 3dp ring and a 4dp-radius center.
        canvas.drawCircle(trackBounds.width() * .5f, thumbRadius, thumbRadius, thumbPaint);

        thumbPaint.setColor(thumbRingColor);
        canvas.drawCircle(trackBounds.width() * .5f, thumbRadius, thumbRadius - strokeWidth, thumbPaint);

        thumbPaint.setColor(thumbCenterColor);
        canvas.drawCircle(trackBounds.width() * .5f, thumbRadius, thumbRadius - innerInset, thumbPaint);

        //restore transform matrix
        canvas.translate(-x, -y);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (trackBounds == null) {
            trackBounds = new RectF();
        }
        if (contentBounds == null) {
            contentBounds = new RectF();
        }
        if (innerBounds == null) {
            innerBounds = new RectF();
        }
        // The track stops two thumb radii above the content bottom because the thumb extends
        // downward from thumbY, so the whole circle stays inside the padding.
        trackBounds.set(getPaddingLeft(), getPaddingTop(), (right - left) - getPaddingRight(), (bottom - top) - thumbRadius * 2 - getPaddingBottom());
        contentBounds.set(getPaddingLeft(), getPaddingTop(), (right - left) - getPaddingRight(), (bottom - top) - getPaddingBottom());
        // Inset by strokeWidth on every side, so the stroke centered on the path edges stays
        // within the padded area.
        innerBounds.set(getPaddingLeft() + strokeWidth, getPaddingTop() + strokeWidth, (right - left) - getPaddingRight() - strokeWidth, (bottom - top) - getPaddingBottom() - strokeWidth);

        // The path is a dome from the left edge to the right edge, meeting them half the inner
        // width below the top, then straight sides down to a rounded point at the bottom center.
        // For a 40px inner width, the sides start 20px down and the point's corners sit 8px either
        // side of center and 8px above the bottom.
        float shapeEdgeLength = innerBounds.width() * .5f;
        float triangleSide = shapeEdgeLength / 2.5f;
        shapePath.reset();
        shapePath.moveTo(innerBounds.left, innerBounds.top + shapeEdgeLength);
        shapePath.quadTo(getWidth() / 2f, innerBounds.top, innerBounds.right, shapeEdgeLength + innerBounds.top);
        shapePath.lineTo(getWidth() / 2f + triangleSide, innerBounds.bottom - triangleSide);
        shapePath.quadTo(getWidth() / 2f, innerBounds.bottom, getWidth() / 2f - triangleSide, innerBounds.bottom - triangleSide);
        shapePath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int y = (int) event.getY();
            this.thumbY = y;
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int y = (int) event.getY();
            this.thumbY = y;
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            updateProgress(thumbY);
        }
        // Returning true keeps this view receiving the rest of the gesture; cancel and other
        // actions leave progress unchanged.
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    private void updateProgress(int thumbY) {
        if (trackBounds == null) {
            return;
        }
        //update current progress
        float clampedY = Math.max(trackBounds.top, Math.min(thumbY, trackBounds.bottom));
        // Example: track top 0, height 200, finger lifted at y 50 gives progress 0.25 and the
        // callback receives 0.75, so the top end reports 1. A zero-height track gives 0/0, which
        // is NaN.
        this.progress = (clampedY - trackBounds.top) / trackBounds.height();

        //callback to listeners
        if (progressCallback != null) {
            progressCallback.onResult(1 - progress);
        }
    }

    /**
     * initialize drawing parameters
     */
    private void initialize() {
        setClickable(true);
        // Sizes are converted from dp to pixels here; onLayout reads thumbRadius and strokeWidth,
        // so this must run first.
        strokeWidth = DensityUtils.dpToPx(getContext(), 1.0F);
        outlineWidth = DensityUtils.dpToPx(getContext(), 2.0F);
        innerInset = DensityUtils.dpToPx(getContext(), 4.0F);
        thumbRadius = thumbSize = DensityUtils.dpToPx(getContext(), 8.0F);
        thumbColor = Color.parseColor("#EE4927");
        thumbRingColor = Color.parseColor("#FA6D50");
        thumbCenterColor = Color.parseColor("#FFFFFF");
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(thumbColor);

        //shadow
        shadowColor = Color.parseColor("#FFCEC4");
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(shadowColor);
        shadowPaint.setShadowLayer(2.0f, 1.0f, 1.0f, Color.GRAY);

        //path stroke and fill style
        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathFillColor = Color.parseColor("#FFFFFF");
        pathStrokeColor = Color.parseColor("#FFCEC3");
        pathPaint.setColor(pathFillColor);
        pathPaint.setStyle(Paint.Style.FILL);
        pathPaint.setStrokeWidth(strokeWidth);
        shapePath = new Path();
    }

    /**
     * set current progress and redraw the view
     *
     * @param progress the thumb percentage, from 0.0 to 1.0
     */
    public void setProgress(float progress) {
        if (trackBounds == null) {
            return;
        }
        // Progress 0 puts the thumb at the top and 1 at the bottom; the progress field and
        // callback stay unchanged until the next touch ends.
        thumbY = (int) (trackBounds.top + trackBounds.height() * progress);
        invalidate();
    }

    public void setProgressCallback(ResultCallback<Float> progressCallback) {
        this.progressCallback = progressCallback;
    }
}
