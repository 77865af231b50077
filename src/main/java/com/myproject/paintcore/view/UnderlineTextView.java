/*
 * A text view that draws a full-width bar along its bottom edge, in its current text color, after
 * the normal text drawing.
 */
package com.myproject.paintcore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.paint.debug.DensityUtils;

public class UnderlineTextView extends AppCompatTextView {

    private Paint paint;
    private int thickness;

    public UnderlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public void init(Context context,AttributeSet attributeSet) {
        paint = new Paint();
        thickness = DensityUtils.dpToPx(context,1.0F);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The color is copied from the text paint on every draw, so the bar follows any change to
        // the text color.
        paint.setColor(getPaint().getColor());
        // The bar is twice the 1dp thickness, so it is 2dp tall.
        canvas.drawRect(0, getHeight()-thickness*2, getWidth(), getHeight(), paint);
    }
}
