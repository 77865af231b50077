package com.myproject.paintcore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.myproject.paintcore.R;

/**
 * Draws a stroked copy of the text first, then the normal fill on top of it.
 */
public class OutlineTextView extends AppCompatTextView {

    public int outlineColor;
    public float outlineSize;
    public TextPaint outlinePaint;


    public OutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readOutlineAttributes(context, attrs);
        initAttributes(context, attrs);
    }

    public OutlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readOutlineAttributes(context, attrs);
        initAttributes(context, attrs);
    }

    public void initAttributes(Context context, AttributeSet attrs) {
    }

    public void readOutlineAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Weivtxetekorts2);
        outlineColor = a.getColor(R.styleable.Weivtxetekorts2_outlineColor, Color.WHITE);
        // The default of 2 is taken as pixels, not dp.
        outlineSize = a.getDimension(R.styleable.Weivtxetekorts2_outlineSize, 2);
        a.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The outline paint is created once and reused across draws.
        if (outlinePaint == null) {
            outlinePaint = new TextPaint();
        }
        TextPaint paint = getPaint();
        // The outline is drawn 4px larger than the fill text, so the stroke extends past the glyph
        // edges.
        outlinePaint.setTextSize(paint.getTextSize() + 4);
        outlinePaint.setFlags(paint.getFlags());
        outlinePaint.setAlpha(paint.getAlpha());

        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(outlineColor);
        outlinePaint.setStrokeWidth(outlineSize);
        // The whole text is drawn as one line, centred by measured width, which ignores gravity
        // and padding. The 1px baseline offset shifts it slightly down.
        float textWidth = outlinePaint.measureText(getText().toString());
        canvas.drawText(getText().toString(), (getWidth() - textWidth) / 2, getBaseline() +1, outlinePaint);

        // super must run last so the fill covers the inner half of the stroke.
        super.onDraw(canvas);
    }
}
