/*
 * Fills the view with vertical stripes in two colors read from XML attributes, laid out as
 * repeatCount equal blocks followed by one partial block. initStripes paints a one-pixel-tall
 * pattern bitmap once. onSizeChanged lays out the destination rectangles for the current size, and
 * onDraw stretches the pattern into each of them.
 */
package com.myproject.paintcore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.myproject.paintcore.R;

import java.util.ArrayList;

public class StripedView extends View {

    private int repeatCount, stripe1Weight, stripe2Weight;

    public Paint stripePaint;
    public Bitmap stripeBitmap;
    public Rect lastSrcRect;
    public ArrayList<Rect> stripeRects;

    public StripedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initStripes(context, attrs);
    }

    public StripedView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initStripes(context, attrs);
    }

    private void initStripes(Context c, AttributeSet a) {
        stripeRects = new ArrayList<>();
        lastSrcRect = new Rect();

        stripePaint = new Paint();
        stripePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        stripePaint.setAntiAlias(false);
        stripePaint.setDither(false);
        // With filtering off, each pattern pixel is scaled by nearest neighbour, so the stripe
        // edges stay hard.
        stripePaint.setFilterBitmap(false);

        TypedArray arr = c.obtainStyledAttributes(a, R.styleable.Eivgbdepirtsw);

        int stripe1Color = arr.getColor(R.styleable.Eivgbdepirtsw_stripedColor1, Color.parseColor("#C398F7"));
        int stripe2Color = arr.getColor(R.styleable.Eivgbdepirtsw_stripedColor2, Color.parseColor("#AA78E6"));
        repeatCount = arr.getInteger(R.styleable.Eivgbdepirtsw_stripedRepeatCount, 9);
        stripe1Weight = arr.getInteger(R.styleable.Eivgbdepirtsw_stripedColor1Weight, 1);
        stripe2Weight = arr.getInteger(R.styleable.Eivgbdepirtsw_stripedColor2Weight, 3);

        // Each weight unit gets one pixel. With the defaults 1 and 3, the pattern is 4 px wide: 1
        // px of color1, then 3 px of color2. The weights must sum to at least 1, because
        // createBitmap rejects a zero width.
        stripeBitmap = Bitmap.createBitmap((stripe1Weight + stripe2Weight), 1, Bitmap.Config.ARGB_8888);
        Canvas stripeCanvas = new Canvas(stripeBitmap);

        stripePaint.setColor(stripe1Color);
        stripeCanvas.drawRect(0, 0, stripe1Weight, 1, stripePaint);

        stripePaint.setColor(stripe2Color);
        stripeCanvas.drawRect(stripe1Weight, 0, stripe1Weight + stripe2Weight, 1, stripePaint);

        arr.recycle();
    }


    @Override
    public void onDraw(Canvas canvas) {
        // The list is empty until the first onSizeChanged, so nothing is drawn before layout. The
        // last rectangle takes only the color1 columns of the pattern.
        for (int j = 0; j < stripeRects.size(); j++) {
            Rect r = stripeRects.get(j);
            if (j == stripeRects.size() - 1)
                canvas.drawBitmap(stripeBitmap, lastSrcRect, r, stripePaint);
            else
                canvas.drawBitmap(stripeBitmap, null, r, stripePaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        float scale = 1.0f * stripe1Weight / (stripe1Weight + stripe2Weight);
        // The width is split into repeatCount blocks plus one block scaled by color1's share. With
        // the defaults and w = 370: scale is 0.25 and repeatSize = (int)(370 / 9.25) = 40, so nine
        // blocks end at 360, followed by a 10 px tail.
        int repeatSize = (int) (w / (repeatCount + scale));

        stripeRects.clear();
        for (int i = 0; i < repeatCount; i++) {
            stripeRects.add(new Rect(repeatSize * i, 0, repeatSize * (i + 1), h));
        }
        // The tail runs to w, so any pixels lost when repeatSize is truncated to an integer are
        // absorbed here.
        stripeRects.add(new Rect(repeatSize * repeatCount, 0, w, h));

        lastSrcRect = new Rect(0, 0, stripe1Weight, 1);
    }

}
