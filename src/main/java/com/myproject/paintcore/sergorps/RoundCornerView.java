/*
 * A Lottie animation view that can clip its drawing to a rectangle with rounded top corners.
 * setRoundCornerTOP stores the corner radii, and each onDraw rebuilds a path from the current size
 * and clips the canvas to it before the animation draws. Until radii are set, drawing is not
 * clipped.
 */
package com.myproject.paintcore.sergorps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.paint.debug.DensityUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.dorratro.app.base.BaseApplication;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

public class RoundCornerView extends LottieAnimationView {
    private Path clipPath;
    private RectF bounds;
    public RoundCornerView(Context context) {
        super(context);
    }
    private float[] cornerRadii;
    public RoundCornerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


   /**
    * Converts the dp radius to pixels with the application context and applies it to the top two
    * corners only. Path radii come as x,y pairs in the order top-left, top-right, bottom-right,
    * bottom-left, so the four trailing zeros keep the bottom corners square. For example, radius 8
    * at density 2 gives {16,16,16,16,0,0,0,0}. No redraw is requested here, so the clip appears on
    * the next draw.
    */
   public void setRoundCornerTOP(int radius){
        float[] radii = {DensityUtils.dpToPx(BaseApplication.cur(), radius), DensityUtils.dpToPx(BaseApplication.cur(), radius), DensityUtils.dpToPx(BaseApplication.cur(), radius), DensityUtils.dpToPx(BaseApplication.cur(), radius), 0, 0, 0, 0};
        cornerRadii = radii;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        DetectTouchUtils.viewOnTouch("com.airbnb.lottie", this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (cornerRadii != null) {
            if (clipPath == null) {
                clipPath = new Path();
            }
            if (bounds == null) {
                bounds = new RectF(0, 0, getWidth(), getHeight());
            }
            // The bounds are reset on every draw, so the clip follows size changes made after the
            // first layout.
            bounds.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // Always false: the view is always measured normally.
      if(1 == 0){
            setMeasuredDimension(0, 0);
        }else{
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
