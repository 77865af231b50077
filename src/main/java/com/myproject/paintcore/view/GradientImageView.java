/*
 * Image view that paints a horizontal linear gradient behind its image. setBgColors parses the
 * color strings into evenly spaced stops and drops the cached Paint. onDraw then lazily rebuilds
 * the Paint and shader, fills the view bounds and lets the image draw on top.
 */
package com.myproject.paintcore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class GradientImageView extends AppCompatImageView {
    public GradientImageView(@NonNull Context context) {
        super(context);
    }

    public GradientImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int[] gradientColors;
    private float[] gradientPositions;
    private Shader gradientShader;
    private Paint bgPaint;

    /**
     * Returns null until colors have been set. The shader is cached, so it keeps the width from
     * when it was first built; only setBgColors clears it.
     */
    private Paint getBgPaint(){
        if (bgPaint == null) {
            if (gradientColors != null && gradientPositions != null) {
                bgPaint = new Paint();
                gradientShader = new LinearGradient(0, 0, getWidth(), 0, gradientColors, gradientPositions, Shader.TileMode.CLAMP);
                bgPaint.setShader(gradientShader);
            } else {
                return null;
            }
        }
        return bgPaint;
    }



    @Override
    public void onDraw(Canvas canvas) {
        Paint bgPaint = getBgPaint();
        if (bgPaint != null) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), bgPaint);
        }

        // Called after the fill so the image is drawn over the gradient.
        super.onDraw(canvas);
    }

    public void setBgColors(String[] colors) {

        // An empty array leaves the previous gradient in place. Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        if (colors.length == 0) {
            return;
        }

        // a single color is stretched into a two-stop gradient
        if (colors.length == 1) {
            gradientColors = new int[2];
            gradientPositions = new float[2];
            for (int i = 0; i < 2; i ++) {
                int color = Color.parseColor(colors[0]);
                gradientColors[i] = color;
                gradientPositions[i] = i * 1.0f;
            }
        } else {
            gradientColors = new int[colors.length];
            gradientPositions = new float[colors.length];
            for (int i = 0; i < colors.length; i ++) {
                int color = Color.parseColor(colors[i]);
                gradientColors[i] = color;
                // Stops run evenly from 0 to 1. For example, four colors get positions 0, 1/3, 2/3
                // and 1.
                gradientPositions[i] = (i * 1.0f) / ((colors.length - 1) * 1.0f);
            }
        }
        // Clearing the cache makes the next onDraw rebuild the shader from the new arrays, and
        // invalidate schedules that redraw.
        bgPaint = null;
        invalidate();
    }
}
