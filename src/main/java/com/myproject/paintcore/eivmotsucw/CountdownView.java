/*
 * Shows a tappable badge with a count and an icon for a CountEntity, and runs a ring countdown on
 * a CircleProgressView. The caller sets the entity with setCountType and then calls
 * startCountdown, which starts the ring and the optional Lottie background and flips the view in
 * about the Y axis; when the flip ends, a pulsing scale and an icon shake begin. When the ring
 * reaches zero, the listener's onFinish runs and the pulse and shake stop, while stopAll resets
 * everything so the badge can run again. The started flag blocks both a second start and entity
 * changes while a countdown is active.
 */
package com.myproject.paintcore.eivmotsucw;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.myproject.paintcore.R;
import com.myproject.paintcore.aebn.CountEntity;

import achievement.AssetCipher;

import app.bitmap.AppSettings;

import org.jetbrains.annotations.NotNull;

public class CountdownView extends ConstraintLayout {

    private ConstraintLayout containerLayout;

    private CircleProgressView progressView;
    @SuppressLint("Recycle")
    private ImageView iconView;
    private TextView countText;
    private LottieAnimationView lottieView;
    private TextView remindText;

    /**
     * Ring duration in milliseconds, 25000 ms being 25 seconds; setCountType sets it back to this
     * same value.
     */
    private long totalTimeMillis = 25000;
    private boolean started = false;
    private int countType;

    private OnAnimFinishListener animFinishListener;
    /**
     * Holds the icon shake built in shakeView, not the Y-axis flip, which is kept in
     * rotationAnimator.
     */
    private ObjectAnimator flipAnimator;

    private ObjectAnimator rotationAnimator;
    private AnimatorSet scaleAnimatorSet;
    private CountEntity countEntity;


    public CountdownView(@NonNull Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and binds the child views.
     */
    public CountdownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.kj968142157, this, true);


        containerLayout = findViewById(R.id.constraintLayout);
        iconView = findViewById(R.id.iv_dj);
        // The Lottie view is used only when AppSettings.stateIndex is above 1; otherwise
        // lottieView stays null, and each later use checks for that.
        if (AppSettings.stateIndex > 1) {
            lottieView = findViewById(R.id.lottie_tips);
            lottieView.setVisibility(VISIBLE);
            // The JSON text comes from AssetCipher.readEncryptedAsset instead of a plain asset
            // path, and the second argument is Lottie's cache key.
            lottieView.setAnimationFromJson(AssetCipher.getInstance().readEncryptedAsset(context, "lottie/paint_lihe_ad_bg.json"), "paint_lihe_ad_bg");
        }

        progressView = findViewById(R.id.circle_progress);
        countText = findViewById(R.id.tv_count);
        remindText = findViewById(R.id.tv_below_ib_remind);

        progressView.setProgressColor(Color.parseColor("#87FFC2"));
        // For type 1, a value at or below zero runs onFinish first and then cancels the pulse and
        // the shake. The flip and the started flag are left as they are until stopAll or
        // setCountStart.
        progressView.addProgressListener(1, (type, consValue) -> {
            if (type == 1 && consValue <= 0) {
                if (animFinishListener != null) {
                    animFinishListener.onFinish();
                }

                if (scaleAnimatorSet != null && scaleAnimatorSet.isRunning()) {
                    // Listeners are removed before cancel so that none of them receives the end
                    // callback that cancel triggers.
                    scaleAnimatorSet.removeAllListeners();
                    scaleAnimatorSet.cancel();
                }
                if (flipAnimator != null && flipAnimator.isRunning()) {
                    flipAnimator.removeAllListeners();
                    flipAnimator.cancel();
                }
            }
        });

        containerLayout.setOnClickListener(v -> {
            if (animFinishListener != null) {
                // Passes the current entity, which is still null if setCountType has never been
                // called.
                animFinishListener.onCountClick(countEntity);
            }
        });

    }

    public CountdownView(@NonNull @NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Clears the scale and Y rotation left by an earlier pulse or flip, so the new flip starts
     * from normal size.
     */
    private void resetTransform() {
        setScaleX(1.0f);
        setScaleY(1.0f);
        setRotationY(0);

    }

    /**
     * 启动按钮脉冲动画
     */
    public void startPulse() {
        // Each cycle goes 1.0, 1.2, 1.0 over the set's 3000 ms duration and repeats without end
        // until it is cancelled.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 1.2f, 1.0f);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 1.2f, 1.0f);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);

        scaleAnimatorSet = new AnimatorSet();
        scaleAnimatorSet.playTogether(scaleX, scaleY);
        scaleAnimatorSet.setDuration(3000);
        scaleAnimatorSet.start();
    }

    /**
     * 启动按钮圆环倒计时
     */
    public void startCountdown() {
        // Ignores a second start until stopAll or setCountStart(false) clears the flag.
        if (started) return;

        started = true;

        // 圆环倒计时
        progressView.setTimeMillis(totalTimeMillis);
        progressView.start();

        if (lottieView != null) {
            lottieView.playAnimation();
        }

        resetTransform();

        startRotation();

    }


    public int getCountType() {
        return countType;
    }

    /**
     * Writes the flag directly: true blocks startCountdown and setCountType, and false allows them
     * again without stopping any running animation.
     */
    public void setCountStart(boolean isCountDownFinished) {
        this.started = isCountDownFinished;
    }

    public void setCountType(CountEntity countEntity) {
        // While a countdown is active, a new entity is ignored and the current text and icon stay.
        if (started) return;

        this.countEntity = countEntity;
        // A count of 5 shows as "+5".
        countText.setText("+" + this.countEntity.getCount());

        countType = countEntity.getType();
        totalTimeMillis = 25000;
        // Type 1 gets one icon; every other type shares the second.
        if (countType == 1) {
            iconView.setImageResource(R.mipmap.kj0640580639);
        } else {
            iconView.setImageResource(R.mipmap.kj994191159);
        }

        progressView.setProgressType(CircleProgressView.ProgressType.COUNT_BACK);
    }


    /**
     * 设置所有动画结束的监听
     */
    public void setOnAllAnimFinish(OnAnimFinishListener listener) {
        this.animFinishListener = listener;
    }

    /**
     * Resets the ring, cancels the flip, pulse and shake, and rewinds the Lottie view to frame 0
     * so a later startCountdown begins from scratch.
     */
    public void stopAll() {


        if (progressView != null) {
            progressView.reset();
        }

        if (rotationAnimator != null && rotationAnimator.isRunning()) {
            rotationAnimator.removeAllListeners();
            rotationAnimator.cancel();
        }

        if (scaleAnimatorSet != null && scaleAnimatorSet.isRunning()) {
            scaleAnimatorSet.removeAllListeners();
            scaleAnimatorSet.cancel();
        }
        // isStarted is used here rather than isRunning because the shake has a 300 ms start delay,
        // during which isRunning can be false while the animator is still pending.
        if (flipAnimator != null && flipAnimator.isStarted()) {
            flipAnimator.removeAllListeners();
            flipAnimator.cancel();
        }

        if (lottieView != null) {
            if (lottieView.isAnimating()) {
                lottieView.pauseAnimation();
            }
            lottieView.setProgress(0f);

        }
        started = false;

    }

    /**
     * Creates a new flip animator on each call, turning from -90 to 0 degrees over 500 ms.
     */
    public void startRotation() {
        // 绕Y轴旋转动画，从-90度到0度
        rotationAnimator = ObjectAnimator.ofFloat(this, "rotationY", -90f, 0f);

        rotationAnimator.setDuration(500);
        rotationAnimator.start();

        // Adding the listener right after start() still catches the end, because the end arrives
        // on a later frame.
        rotationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                startPulse();
                // The icon dips to 0.9 scale and back while rocking by plus and minus 6 degrees,
                // 1000 ms per play.
                shakeView(iconView, 0.9f, 1f, 6f, 1000);
            }
        });
    }

    /**
     * The scale keyframes take the view from 1 to s1 at 25%, to s2 at 50% and 75%, and back to 1;
     * the rotation alternates sign every 10% and returns to 0 at the end.
     */
    private void shakeView(View view, float s1, float s2, float angle, long duration) {
        if (view == null) return;

        // 定义缩放动画的具体值
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),       // 初始大小
                Keyframe.ofFloat(0.25f, s1),
                Keyframe.ofFloat(0.5f, s2),
                Keyframe.ofFloat(0.75f, s2),
                Keyframe.ofFloat(1f, 1f)        // 最终恢复到正常大小
        );

        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(0.25f, s1),
                Keyframe.ofFloat(0.5f, s2),
                Keyframe.ofFloat(0.75f, s2),
                Keyframe.ofFloat(1f, 1f)
        );

        // 定义旋转动画的具体值，左右交替晃动angle度
        PropertyValuesHolder rotationHolder = PropertyValuesHolder.ofKeyframe(
                View.ROTATION,
                Keyframe.ofFloat(0f, 0f),         // 初始角度
                Keyframe.ofFloat(0.1f, -angle),
                Keyframe.ofFloat(0.2f, angle),
                Keyframe.ofFloat(0.3f, -angle),
                Keyframe.ofFloat(0.4f, angle),
                Keyframe.ofFloat(0.5f, -angle),
                Keyframe.ofFloat(0.6f, angle),
                Keyframe.ofFloat(0.7f, -angle),
                Keyframe.ofFloat(0.8f, angle),
                Keyframe.ofFloat(0.9f, -angle),
                Keyframe.ofFloat(1f, 0f)         // 恢复到初始角度
        );

        // 创建一个ObjectAnimator并设置动画持续时间
        flipAnimator = ObjectAnimator.ofPropertyValuesHolder(view, scaleXHolder, scaleYHolder, rotationHolder);
        flipAnimator.setDuration(duration); // 设置动画持续时间
        // A repeat count of 2 means three plays in all, about 3000 ms after the 300 ms delay.
        flipAnimator.setRepeatCount(2);

        flipAnimator.setStartDelay(300); // 延迟动画启动300毫秒
        // 启动动画
        flipAnimator.start();
    }


    /**
     * Callbacks for the end of the countdown and for taps on the badge.
     */
    public interface OnAnimFinishListener {

        /**
         * 所有动画结束
         */
        void onFinish();

        void onCountClick(CountEntity countEntity);
    }
}
