/*
 * Fills its whole area with a vertical gradient from fully transparent at mid-height to the chosen
 * colour at the bottom. The top half stays transparent because the clamp mode repeats the start
 * colour. The paint and gradient are rebuilt on each size change, and setColor rebuilds the
 * gradient in place once the view has a height.
 */
package com.myproject.paintcore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class GradientView extends View {
    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The paint is created only here, after a size change, with a gradient for the new height.
        this.gradient = null;
        initPaint();
    }
    private Paint paint;
    private int color;

    private LinearGradient gradient;

    public GradientView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.color = 0;
    }

    public GradientView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.color = 0;
    }

    public GradientView(Context context) {
        super(context);
        this.color = 0;
    }

    public void initPaint() {
        // An existing gradient is kept; onSizeChanged drops it first, so its end points follow the
        // current height.
        if (this.gradient == null) {
            // For example, a height of 200 gives a fade from y 100, transparent, to y 200 in the
            // current colour.
            this.gradient = new LinearGradient(0.0f, getHeight() / 2.0f, 0.0f, getHeight(), 0, this.color, Shader.TileMode.CLAMP);
        }
        this.paint = new Paint();
        this.paint.setShader(this.gradient);
    }

    public int getColor() {
        return this.color;
    }

    public void onDraw(Canvas canvas) {
        canvas.drawRect(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), this.paint);
    }

    public void setColor(int i) {
        this.color = i;
        // Before the first layout the colour is only stored; the later size change builds the
        // gradient from it.
        if (getHeight() > 0) {
            gradient = new LinearGradient(0.0f, getHeight() / 2.0f, 0.0f, getHeight(), 0, i, Shader.TileMode.CLAMP);
            if (this.paint != null) {
                this.paint.setShader(this.gradient);
            }
            invalidate();
        }
    }
}
