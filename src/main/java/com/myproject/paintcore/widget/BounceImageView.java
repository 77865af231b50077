/*
 * Image view that plays a one-second bounce when a first finger presses it: it dips down, rises
 * higher, and returns, while briefly stretching vertically. The public animating flag gates
 * playBounce, so presses during a running bounce are ignored. The optional AnimationCallback hears
 * only the start of each bounce. onTouchEvent claims the press itself, so the rest of that gesture
 * is delivered to this view.
 */
package com.myproject.paintcore.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.paint.debug.DensityUtils;

import com.dorratro.app.base.BaseApplication;

import listener.AnimationCallback;

// Image view that plays a bounce animation when touched
public class BounceImageView extends AppCompatImageView {

    public boolean animating = false;
    private AnimationCallback callback;

    public BounceImageView(@NonNull Context context) {
        super(context);
    }

    public BounceImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BounceImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces any earlier callback; null turns notification off, because playBounce checks for
     * null before calling.
     */
    public void setCallback(AnimationCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Action 0 is MotionEvent.ACTION_DOWN, and returning true claims the gesture. Other
        // actions at most log and then fall through to the default handling.
        if (event.getAction() == 0) {
            Log.d("Eivegaminwodllupw", "onTouchEvent ACTION_DOWN");
            playBounce();
            return true;
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            Log.d("Eivegaminwodllupw", "onTouchEvent ACTION_POINTER_DOWN");
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            Log.d("Eivegaminwodllupw", "onTouchEvent ACTION_POINTER_UP");
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            Log.d("Eivegaminwodllupw", "onTouchEvent ACTION_UP");
        }
        return super.onTouchEvent(event);
    }


    public void playBounce() {

        // A call made while a bounce is running returns at once. Only the end listener below
        // clears the flag.
        if (animating) return;

        animating = true;

        // The keyframes are in pixels: rest, 5 dp down, 12 dp up, then rest. They are converted
        // with the application context so the travel matches across screen densities.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(this, "translationY",
                0, DensityUtils.dp2px(BaseApplication.cur(), 5), -DensityUtils.dp2px(BaseApplication.cur(), 12), 0
        );

        ObjectAnimator bounceScaleY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.3f, 1f);
        ObjectAnimator bounceScaleX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.01f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(bounceScaleX, bounceScaleY,translationY);
        animatorSet.setDuration(1000);
        animatorSet.start();

        if (callback != null) {
            callback.onAnimationStart();
        }

        // The flag is cleared at the end of the whole set, which is what lets the next press
        // bounce again.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
            }
        });
    }

}
