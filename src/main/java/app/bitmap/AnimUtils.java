/*
 * Starts and builds property animations that scale and rotate a View. startPulse passes a
 * symmetric offset to startScaleRepeat, which starts an endless X/Y scale oscillation around 1 and
 * returns the running set so the caller can cancel it. createWobbleAnimator returns an unstarted
 * animator that combines a scale swell with a rotation shake, and the caller starts it. No state
 * is shared between calls.
 */
package app.bitmap;

import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class AnimUtils {


    /**
     * 开始执行动画
     */
    public static AnimatorSet startPulse(View target,float k) {
        // k is an offset from scale 1, not an absolute scale: k = 0.1 swings between 0.9 and 1.1,
        // one cycle per 3000 ms.
        return startScaleRepeat(target, k, k, 3000);
    }
    /**
     * 开始执行动画
     */
    public static AnimatorSet startScaleRepeat(View target, float maxXScale, float maxYScale, long duration) {
        // -1 is ValueAnimator.INFINITE, so both children repeat until the returned set is
        // cancelled.
        int repeatCount = -1;
        AnimatorSet animatorSet = new AnimatorSet();
        // Low, high, low makes each cycle start and end at the same scale, so a repeat does not
        // jump: maxXScale 0.2 gives 0.8, 1.2, 0.8.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 1f - maxXScale, 1f + maxXScale, 1f - maxXScale);
        scaleX.setRepeatCount(repeatCount);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 1f - maxYScale, 1f + maxYScale, 1f - maxYScale);
        scaleY.setRepeatCount(repeatCount);
        animatorSet.play(scaleX).with(scaleY);
        // The set's duration overrides each child's own duration, so one low-high-low cycle takes
        // duration ms.
        animatorSet.setDuration(duration);
        animatorSet.start();
        return animatorSet;
    }

    /**
     * 创建摆动动画
     */
    public static ObjectAnimator createWobbleAnimator(View v, float longAxis2, float longAxis, float deg, int times, long duration) {
        // Returns null instead of throwing, so callers must check before calling start.
        if (v == null) {
            return null;
        }

        // Scale rises from 1 to longAxis2 at the first quarter, holds longAxis from half to three
        // quarters, then returns to 1. Y uses the same keyframes, so the view grows evenly on both
        // axes.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(0.25f, longAxis2),
            Keyframe.ofFloat(0.5f, longAxis),
            Keyframe.ofFloat(0.75f, longAxis),
            Keyframe.ofFloat(1f, 1f));

        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(0.25f, longAxis2),
            Keyframe.ofFloat(0.5f, longAxis),
            Keyframe.ofFloat(0.75f, longAxis),
            Keyframe.ofFloat(1f, 1f));

        // Rotation flips between -deg and +deg every tenth of the duration and is 0 at both ends,
        // so repeated runs join without a jump.
        PropertyValuesHolder rotate = PropertyValuesHolder.ofKeyframe(View.ROTATION,
            Keyframe.ofFloat(0.0f, 0),
            Keyframe.ofFloat(0.1f, -deg),
            Keyframe.ofFloat(0.2f, deg),
            Keyframe.ofFloat(0.3f, -deg),
            Keyframe.ofFloat(0.4f, deg),
            Keyframe.ofFloat(0.5f, -deg),
            Keyframe.ofFloat(0.6f, deg),
            Keyframe.ofFloat(0.7f, -deg),
            Keyframe.ofFloat(0.8f, deg),
            Keyframe.ofFloat(0.9f, -deg),
            Keyframe.ofFloat(1f, 0));

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(v, scaleX, scaleY, rotate);
        animator.setDuration(duration);
        // times is a repeat count, so the animation plays times + 1 runs in all.
        animator.setRepeatCount(times);

        return animator;
    }

}
