/*
 * Sets this ConstraintLayout's width to a fraction of the screen width, with the fraction read
 * from an XML attribute, while the height still follows the parent's measure spec.
 */
package com.myproject.paintcore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;

import app.bitmap.AppUtils;

public class ScreenWidthConstraintLayout extends ConstraintLayout {
    /**
     * The fraction defaults to 1 (full screen width); the one-argument constructor reads no
     * attributes, so views built in code keep this default.
     */
    private float widthPercent = 1;

    public ScreenWidthConstraintLayout(@NonNull Context context) {
        super(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // A missing attribute falls back to 1f; recycle hands the TypedArray back once the value
        // has been copied out.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Uoyaltniartsnochtiwwodniwt);
        widthPercent = a.getFloat(R.styleable.Uoyaltniartsnochtiwwodniwt_dbtWPercent, 1f);
        a.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's width spec is replaced by an EXACTLY size: a 1080 px screen with a fraction
        // of 0.5 measures exactly 540 px, and the int cast truncates fractional pixels.
        int width = (int)(AppUtils.getScreenWidth(BaseApplication.cur()) * widthPercent);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),heightMeasureSpec);
    }

    public ScreenWidthConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ScreenWidthConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }
}
