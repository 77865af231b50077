package com.myproject.paintcore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.myproject.paintcore.R;

/**
 * Outlines its text by drawing a second TextView, built from the same attributes, in white stroke
 * style beneath the normal text.
 */
public class OutlineTextView extends AppCompatTextView {
    private TextView outlineView = null;
    /**
     * Outline colour and stroke width in px, from the outlineColor and outlineSize attributes;
     * white and 8 px when not given.
     */
    public int outlineColor = Color.WHITE;
    public float outlineSize = 8.0f;

    public OutlineTextView(Context context) {
        super(context);
        this.outlineView = new TextView(context);
        setupOutline();
    }

    public OutlineTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.outlineView = new TextView(context, attributeSet, i);
        setupOutline();
        readOutlineAttributes(context, attributeSet);
        initAttributes(context, attributeSet);
    }

    public OutlineTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.outlineView = new TextView(context, attributeSet);
        setupOutline();
        readOutlineAttributes(context, attributeSet);
        initAttributes(context, attributeSet);
    }

    public void setupOutline() {
        TextPaint paint = this.outlineView.getPaint();
        // The stroke is centred on the glyph edges, so about 4 px shows outside the fill.
        paint.setStrokeWidth(8.0f);
        paint.setStyle(Paint.Style.STROKE);
        this.outlineView.setTextColor(Color.parseColor("#ffffff"));
        this.outlineView.setGravity(getGravity());
    }

    /**
     * Reads the outlineColor and outlineSize attributes (styleable Weivtxetekorts2); a subclass may
     * read them from its own styleable.
     */
    public void readOutlineAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Weivtxetekorts2);
        outlineColor = a.getColor(R.styleable.Weivtxetekorts2_outlineColor, Color.WHITE);
        outlineSize = a.getDimension(R.styleable.Weivtxetekorts2_outlineSize, 8.0f);
        a.recycle();
    }

    /**
     * Runs once at the end of construction from XML, so a subclass can read its own attributes;
     * applies the outline colour and size read before to the outline copy.
     */
    public void initAttributes(Context context, AttributeSet attrs) {
        this.outlineView.getPaint().setStrokeWidth(outlineSize);
        this.outlineView.setTextColor(outlineColor);
    }

    public void onDraw(Canvas canvas) {
        // The outline goes first so the normal fill is painted over it.
        this.outlineView.draw(canvas);
        super.onDraw(canvas);
    }

    public void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);
        // The same bounds here and the same measure specs in onMeasure keep both copies of the
        // text laid out alike.
        this.outlineView.layout(i, i2, i3, i4);
    }

    public void onMeasure(int i, int i2) {
        CharSequence text = this.outlineView.getText();
        // Text is copied into the outline only during measure, so a change reaches the outline on
        // the next layout pass.
        if (text == null || !text.equals(getText())) {
            this.outlineView.setText(getText());
            postInvalidate();
        }
        super.onMeasure(i, i2);
        this.outlineView.measure(i, i2);
    }

    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super.setLayoutParams(layoutParams);
        this.outlineView.setLayoutParams(layoutParams);
    }
}
