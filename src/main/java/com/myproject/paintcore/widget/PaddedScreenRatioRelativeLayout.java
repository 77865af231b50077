/*
 * Forces a RelativeLayout to a 720:1280 portrait frame fitted to the device screen, then adds 60dp
 * to both width and height. The parent's measure specs are ignored: both sides are set with
 * EXACTLY from the screen size, so the view can be larger than the screen.
 */
package com.myproject.paintcore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.paint.debug.DensityUtils;

import com.dorratro.app.base.BaseApplication;

import app.bitmap.AppUtils;

public class PaddedScreenRatioRelativeLayout extends RelativeLayout {
    public PaddedScreenRatioRelativeLayout(@NonNull Context context) {
        super(context);
    }

    public PaddedScreenRatioRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public PaddedScreenRatioRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {

    }

    /**
     * When height/width is below 16:9, the width matches the screen and the height is scaled as
     * width×1280/720; otherwise the height matches and the width is height×720/1280. For 1080×2340
     * (ratio 2.17), the width is 2340/1280×720 = 1316 px; at density 3 the 60dp padding adds 180
     * px, giving 1496×2520.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int screenWidth = AppUtils.getScreenWidth(BaseApplication.cur());
        int screenHeight = AppUtils.getScreenHeight(BaseApplication.cur());

        float screenRatio = (float) screenHeight / (float) screenWidth;
        float ratio = 16.0f / 9.0f;
        int padding = DensityUtils.dpToPx(BaseApplication.cur(), 60);
        if (screenRatio < ratio) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(screenWidth + padding, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) ((screenWidth / 720.0f) * 1280) + padding, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(MeasureSpec.makeMeasureSpec((int) ((screenHeight / 1280.0f) * 720) + padding, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(screenHeight + padding, MeasureSpec.EXACTLY));
        }
    }
}
