/*
 * Forces a RelativeLayout to a 720:1280 portrait frame fitted to the device screen size, ignoring
 * the parent's measure specs and setting both sides EXACTLY.
 */
package com.myproject.paintcore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorratro.app.base.BaseApplication;

import app.bitmap.AppUtils;

public class ScreenRatioRelativeLayout extends RelativeLayout {
    public ScreenRatioRelativeLayout(@NonNull Context context) {
        super(context);
    }

    public ScreenRatioRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ScreenRatioRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {

    }

    /**
     * For screens wider than 9:16, the width matches the screen and the height becomes
     * width×1280/720: a 720×1200 screen (ratio 1.67) gives 720×1280, taller than the display.
     * Otherwise the height matches the screen and the width becomes height×720/1280, truncated to
     * an int.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int screenWidth = AppUtils.getScreenWidth(BaseApplication.cur());
        int screenHeight = AppUtils.getScreenHeight(BaseApplication.cur());

        float screenRatio = (float) screenHeight / (float) screenWidth;
        float ratio = 16.0f / 9.0f;
        if (screenRatio < ratio) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) ((screenWidth / 720.0f) * 1280), MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(MeasureSpec.makeMeasureSpec((int) ((screenHeight / 1280.0f) * 720), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.EXACTLY));
        }
    }
}
