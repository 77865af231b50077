/*
 * Draws a filled disc in the colour given to setBgColor and, over it, a white stroke arc that
 * starts at twelve o'clock and sweeps clockwise in proportion to setPercentage's value out of 100.
 * Both setters store the value and call invalidate so that onDraw repaints with it.
 */
package com.myproject.paintcore.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A palette swatch: a disc in the group's colour with a white ring over the painted share (0..100).
 */
public class PlateProgressView extends View {
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float percentage;

    public PlateProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4f);
        ringPaint.setColor(Color.WHITE);
    }

    public void setBgColor(int color) {
        bgPaint.setColor(color);
        invalidate();
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by half the stroke width because the stroke straddles the oval's edge;
        // with a width of 4 the inset is 2 on every side, so the ring stays inside the view.
        float half = ringPaint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawOval(oval, bgPaint);
        // The sweep is 360 * percentage / 100 degrees from -90 (the top). For example, 25 gives 90
        // degrees, a quarter ring ending at three o'clock.
        canvas.drawArc(oval, -90, 360 * percentage / 100, false, ringPaint);
    }
}
