/*
 * A text view that, while selected, draws a short bar centered under its text after the normal
 * text drawing.
 */
package com.myproject.paintcore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.paint.debug.DensityUtils;

public class SelectedIndicatorTextView extends AppCompatTextView {

    private Paint paint;
    private int thickness;
    private int indicatorWidth;

    public SelectedIndicatorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }
    public SelectedIndicatorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public void init(Context context,AttributeSet attributeSet) {
        paint = new Paint();
        paint.setColor(Color.parseColor("#FA6D50"));
        thickness = DensityUtils.dpToPx(context,2.0F);
        indicatorWidth = DensityUtils.dpToPx(context,26.0F);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            // The bar is 26dp wide and centered horizontally. It runs from twice the 2dp thickness
            // above the bottom edge down to the bottom, so it is 4dp tall.
            canvas.drawRect(getWidth()*.5f-indicatorWidth*.5f, getHeight()-thickness*2, getWidth()*.5f+indicatorWidth*.5f, getHeight(), paint);
        }
    }
}
