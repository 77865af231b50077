/*
 * A Lottie animation view that turns off composition caching on API 22 and older and reports each
 * touch to DetectTouchUtils before normal dispatch. All three constructors run the same cache
 * setup after the superclass is built.
 */
package com.myproject.paintcore.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.airbnb.lottie.LottieAnimationView;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

public class CompatLottieView extends LottieAnimationView {
    public CompatLottieView(Context context) {
        super(context);
        disableCacheOnOldDevices();
    }

    public CompatLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableCacheOnOldDevices();
    }

    public CompatLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        disableCacheOnOldDevices();
    }

    private void disableCacheOnOldDevices() {
        // 对于API 22及以下版本，禁用动画缓存
        if (Build.VERSION.SDK_INT <= 22) {
            setCacheComposition(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The Lottie package name is passed along with the view and the event. The event is then
        // dispatched unchanged, so the result is the superclass's.
        String baseDexClassName = "com.airbnb.lottie";

        DetectTouchUtils.viewOnTouch(baseDexClassName,this,event);

        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (1 == 0) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
