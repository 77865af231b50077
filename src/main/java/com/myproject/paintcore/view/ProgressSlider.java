/*
 * A vertical slider whose thumb of three stacked circles slides over a rounded track, with a white
 * drop-shaped handle path drawn across the view. onLayout must run first because it builds the
 * rectangles and the path, and the draw, setProgress and progress methods do nothing until it has.
 * Touch down and move only move the thumb and redraw; only on release is the position turned into
 * a fraction and reported to progressListener, flipped so that the top reads 1 and the bottom 0.
 * The view is drawn at full alpha while being touched and at half alpha after release, and
 * withAlpha copies that alpha into the paint colors.
 */
package com.myproject.paintcore.view;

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

import game.sdk.bridge.ResultCallback;

public class ProgressSlider extends View {

    private Paint primaryPaint;

    private Paint handlePaint;
    private Path handlePath;
    private int handleColor;

    private Paint trackPaint;
    private int trackColor;
    private RectF trackRect;
    private RectF thumbRect;
    private RectF innerRect;

    private int circleRadius;
    private int primaryColor;
    private int secondaryColor;
    private int highlightColor;
    private int ringWidth;
    private int borderWidth;
    private int baseRadius;
    private int insetSize;

    private int thumbY = Integer.MIN_VALUE;
    /**
     * Fraction of the track above the thumb, before it is flipped for the callback; only
     * updateProgress writes it.
     */
    private float progress = 0.5f;
    public ResultCallback<Float> progressListener;

    public ProgressSlider(Context context) {
        super(context);
        init();
    }

    public ProgressSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 设置进度回调
     */
    public void setProgressCallback(ResultCallback<Float> listener) {
        progressListener = listener;
    }

    /**
     * 参数设置
     */
    private void init() {
        // 设置可点击
        setClickable(true);

        // 设置长度
        ringWidth = DensityUtils.dpToPx(getContext(), 1);
        borderWidth = DensityUtils.dpToPx(getContext(), 2);

        insetSize = DensityUtils.dpToPx(getContext(), 4);
        baseRadius = DensityUtils.dpToPx(getContext(), 8);
        circleRadius = baseRadius;

        primaryColor = Color.parseColor("#EE4927");
        secondaryColor = Color.parseColor("#FA6D50");
        highlightColor = Color.parseColor("#FFFFFF");

        // 初始化画笔1
        primaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        primaryPaint.setColor(primaryColor);

        trackColor = Color.parseColor("#FFCEC4");
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(trackColor);
        trackPaint.setShadowLayer(2, 1, 1, Color.GRAY);

        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        handleColor = Color.parseColor("#FFFFFF");
        handlePaint.setColor(handleColor);
        handlePaint.setStyle(Paint.Style.FILL);

        handlePath = new Path();
    }

    /**
     * 测量并返回新的矩形区域进行拖动计算
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (trackRect == null) {
            trackRect = new RectF();
        }
        if (innerRect == null) {
            innerRect = new RectF();
        }
        if (thumbRect == null) {
            thumbRect = new RectF();
        }
        // The bottom is lifted by one thumb diameter because the thumb is drawn downward from its
        // y position, so a y clamped to this rectangle keeps the whole circle inside the view.
        trackRect.set(getPaddingLeft(), getPaddingTop(), right - left - getPaddingRight(),
                bottom - top - circleRadius * 2 - getPaddingBottom());
        innerRect.set(getPaddingLeft(), getPaddingTop(), right - left - getPaddingRight(),
                bottom - top - getPaddingBottom());
        thumbRect.set(getPaddingLeft() + insetSize, getPaddingTop() + insetSize,
                right - left - getPaddingRight() - insetSize, bottom - top - getPaddingBottom() - insetSize);

        // 创建路径
        float subValue = thumbRect.width() * 0.5f;
        float subSmall = subValue / 3f;
        handlePath.reset();
        handlePath.moveTo(thumbRect.left, (thumbRect.top + subValue));
        handlePath.quadTo(getWidth() / 2.0f, thumbRect.top, thumbRect.right, (thumbRect.top + subValue));
        handlePath.lineTo(getWidth() / 2.0f + subSmall, thumbRect.bottom - subSmall);
        handlePath.quadTo(getWidth() / 2.0f, thumbRect.bottom, getWidth() / 2.0f - subSmall, thumbRect.bottom - subSmall);
        handlePath.close();
    }

    private void drawThumb(Canvas canvas) {
        if (trackRect == null) {
            return;
        }
        // Integer.MIN_VALUE counts as "never set" and puts the thumb at the track's middle.
        if (thumbY == Integer.MIN_VALUE) {
            thumbY = (int) (trackRect.top + trackRect.height() * 0.5f);
        }

        float directX = trackRect.left;
        // The stored y may lie outside the track after a drag; it is clamped only for drawing
        // here.
        float directY = Math.max(trackRect.top, Math.min(thumbY, trackRect.bottom));

        // 柱形位置
        canvas.translate(directX, directY);

        primaryPaint.setColor(primaryColor);
        // After the translate the circle center is (half track width, circleRadius), so the thumb
        // runs from directY to directY plus its diameter; the smaller circles of radius r − 1dp
        // and r − 4dp paint an outer ring and a white center.
        canvas.drawCircle(trackRect.width() * 0.5f, circleRadius, circleRadius, primaryPaint);
        primaryPaint.setColor(secondaryColor);
        canvas.drawCircle(trackRect.width() * 0.5f, circleRadius, circleRadius - ringWidth, primaryPaint);
        primaryPaint.setColor(highlightColor);
        canvas.drawCircle(trackRect.width() * 0.5f, circleRadius, circleRadius - insetSize, primaryPaint);
        // Undoes the translate so that later drawing on the canvas is not shifted.
        canvas.translate(-directX, -directY);
    }

    /**
     * 画三角形区域的拖动元素
     */
    private void drawHandle(Canvas canvas) {
        if (handlePath == null) {
            return;
        }
        handlePaint.setColor(withAlpha(handleColor));
        canvas.drawPath(handlePath, handlePaint);
    }

    /**
     * 绘制底部圆角背景
     */
    private void drawTrack(Canvas canvas) {
        if (innerRect == null) {
            return;
        }
        trackPaint.setColor(withAlpha(trackColor));
        canvas.drawRoundRect(innerRect, innerRect.width() * 0.5F, innerRect.width() * 0.5f, trackPaint);
    }

    private int withAlpha(int overlayColor) {
        // Replaces the color's own alpha with the view alpha scaled to 0–255, so 0.5 gives 127.
        return argb((int) (getAlpha() * 255), Color.red(overlayColor), Color.green(overlayColor), Color.blue(overlayColor));
    }

    /**
     * 设置已滑动的距离
     */
    public void setProgress(float value) {
        if (trackRect == null) {
            return;
        }
        // A value of 0 puts the thumb at the track top and 1 at its bottom; for example top 0 and
        // height 200 with 0.25 give 50. The value is not clamped here, and the callback is not
        // called.
        thumbY = (int) (trackRect.top + trackRect.height() * value);
        invalidate();
    }

    /**
     * 更新底部已选区域进度回调
     */
    private void updateProgress(int updateThumbY) {
        if (trackRect == null) {
            return;
        }
        // For example with the track from 10 to 210, a release at y 60 gives a progress of 0.25
        // and reports 0.75; a release above the top reports 1, and one below the bottom reports 0.
        float clampedY = Math.max(trackRect.top, Math.min(updateThumbY, trackRect.bottom));
        progress = (clampedY - trackRect.top) / trackRect.height();
        if (progressListener != null) {
            progressListener.onResult(1 - progress);
        }
    }

    /**
     * 绘制
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTrack(canvas);
        drawHandle(canvas);
        drawThumb(canvas);
    }

    /**
     * 点击事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event so that the move and up events of the same gesture keep
        // coming to this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            thumbY = (int) event.getY();
            setAlpha(1);
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            thumbY = (int) event.getY();
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The callback fires only on release, so a drag reports just its final position.
            updateProgress(thumbY);
            setAlpha(0.5f);
        }
        return true;
    }

    /**
     * Packs four 0–255 channels into one int with alpha in the top byte; a value outside that
     * range would spill into the next channel's bits.
     */
    public static int argb(int alpha, int red, int green, int blue) {
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }
}
