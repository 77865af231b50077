/*
 * An OutlineTextView whose text fill is painted with a horizontal two-colour gradient, with the
 * outline and gradient colours read from its own styleable. The superclass XML constructors call
 * readOutlineAttributes and then initAttributes, so the colours are read before the shader is
 * built from them.
 */
package com.myproject.paintcore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.myproject.paintcore.R;

public class GradientOutlineTextView extends OutlineTextView {
    /**
     * These fields have no initializers because they are assigned during the superclass
     * constructor, and an initializer would run afterwards and reset them.
     */
    private int gradientEndColor;
    private int gradientStartColor;

    public GradientOutlineTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public GradientOutlineTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private void setTextViewStyles(TextView textView) {
        // The gradient spans half the text size times the character count. For example, 40 px text
        // of 5 characters runs from x 0 to 100, with the end colour clamped beyond that. It is
        // built once, so later text changes keep this span.
        LinearGradient linearGradient = new LinearGradient(0.0f, 0.0f, (textView.getPaint().getTextSize() * ((float) textView.getText().length())) / 2.0f, 0.0f, this.gradientStartColor, this.gradientEndColor, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(linearGradient);
        textView.invalidate();
    }

    @Override
    public void initAttributes(Context context, AttributeSet attributeSet) {
        super.initAttributes(context, attributeSet);
        setTextViewStyles(this);
    }

    @Override
    public void readOutlineAttributes(Context context, AttributeSet attributeSet) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.Eivtxettneidargraenilekortsw);
        // The defaults are a white outline 6 px wide and a gradient from white to opaque black.
        this.outlineColor = obtainStyledAttributes.getColor(R.styleable.Eivtxettneidargraenilekortsw_outlineColor, -1);
        this.outlineSize = obtainStyledAttributes.getDimension(R.styleable.Eivtxettneidargraenilekortsw_outlineSize, 6.0f);
        this.gradientStartColor = obtainStyledAttributes.getColor(R.styleable.Eivtxettneidargraenilekortsw_gStartColor, -1);
        this.gradientEndColor = obtainStyledAttributes.getColor(R.styleable.Eivtxettneidargraenilekortsw_gEndColor, -16777216);
        obtainStyledAttributes.recycle();
    }
}
