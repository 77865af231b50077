/*
 * Shows a countdown in its text, ticking once a second on the main looper until it reaches zero,
 * then shows a finished text and calls an optional CountDownCallback. startCountDown sets both
 * texts and starts the tick chain, and tickRunnable reposts itself each second. Detaching pauses a
 * running countdown by recording the wall-clock time, and attaching again subtracts the time spent
 * away. remainingSeconds, state and pausedAtMillis are shared by the tick, the lifecycle methods
 * and cancel, and only a DETACHED state is resumed on attach.
 */
package com.myproject.paintcore.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import achievement.FlameManager;

public class CountDownTextView extends AppCompatTextView {
    /**
     * State values are 0 before any start, RUNNING while ticks are posted, DETACHED while paused
     * off-window, FINISHED after reaching zero, and STOPPED after cancel.
     */
    private static final int STATE_DETACHED = 4;
    private static final int STATE_FINISHED = 2;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_STOPPED = 3;
    private CountDownCallback callback;
    private String countdownTemplate;
    private String finishedText;

    private Handler handler;
    private long pausedAtMillis;
    private long remainingSeconds;
    private int state;

    /**
     * Each run removes one second. For example, starting from 3, it reposts at 2 and at 1, and at
     * 0 it sets FINISHED, calls onFinish and does not repost.
     */
    private final Runnable tickRunnable = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            remainingSeconds--;
            if (remainingSeconds <= 0) {
                remainingSeconds = 0L;
                state = CountDownTextView.STATE_FINISHED;
                if (callback != null) {
                    callback.onFinish();
                }
            } else {
                handler.postDelayed(this, 1000L);
            }
            // Runs in both branches, and after onFinish in the last one, so the final run leaves
            // the finished text showing.
            CountDownTextView.this.updateText(remainingSeconds);
        }
    };

    public interface CountDownCallback {
        void onFinish();
    }

    public CountDownTextView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public CountDownTextView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    public CountDownTextView(@NonNull Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init(context, attributeSet);
    }

    private void init(Context context, AttributeSet attributeSet) {
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void startCountDown(String formattedText, String template, long seconds) {
        this.finishedText = formattedText;
        this.countdownTemplate = template;
        Handler handler = this.handler;
        if (handler != null) {
            // Drops any pending tick so a restart never leaves two chains counting down twice as
            // fast.
            handler.removeCallbacks(this.tickRunnable);
        }
        if (seconds > 0) {
            this.state = STATE_RUNNING;
            this.remainingSeconds = seconds;
            updateText(seconds);
            this.handler.postDelayed(this.tickRunnable, 1000L);
            return;
        }
        // A zero or negative duration shows the finished text at once, without changing state or
        // calling onFinish.
        setText(formattedText);
    }

    public void updateText(long seconds) {
        // If either text is empty nothing is written, though ticking and onFinish still go on.
        if (TextUtils.isEmpty(this.finishedText) || TextUtils.isEmpty(this.countdownTemplate)) {
            return;
        }
        if (seconds <= 0) {
            setText(this.finishedText);
        } else {
            String timeString = FlameManager.getInstance().formatCountdown(seconds);
            // The template must contain the literal 00:00:00, which is replaced with
            // FlameManager's format of the remaining seconds; a template without it is shown
            // unchanged.
            setText(this.countdownTemplate.replace("00:00:00", timeString));
        }
    }

    @Override // android.view.View
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resume countdown when view is attached and was detached while running
        if (this.state == STATE_DETACHED && this.pausedAtMillis > 0 && this.handler != null) {
            // Wall-clock time spent detached is subtracted. Detaching at 90 s left for 30.5 s
            // resumes at 60 s, because the division drops the fraction. If time ran out while
            // detached, nothing is reposted, the finished text is shown and onFinish is called.
            int elapsedSeconds = (int) ((System.currentTimeMillis() - this.pausedAtMillis) / 1000);
            this.remainingSeconds -= elapsedSeconds;
            if (this.remainingSeconds > 0) {
                this.state = STATE_RUNNING;
                updateText(this.remainingSeconds);
                this.handler.postDelayed(this.tickRunnable, 1000L);
            } else {
                this.remainingSeconds = 0L;
                this.state = STATE_FINISHED;
                if (this.callback != null) {
                    this.callback.onFinish();
                }
                updateText(0L);
            }
        }
    }

    @Override // android.view.View
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pause countdown when view is detached while running
        if (this.handler != null) {
            // Only a running countdown is marked for resume; a finished or cancelled one keeps its
            // state.
            if (this.state == STATE_RUNNING) {
                this.state = STATE_DETACHED;
                this.pausedAtMillis = System.currentTimeMillis();
            }
            // Ticks are removed in any state so nothing updates the view while it is off the
            // window.
            this.handler.removeCallbacks(this.tickRunnable);
        }
    }

    public void cancel() {
        if (this.handler != null) {
            // onAttachedToWindow never resumes a STOPPED countdown; only a new startCountDown
            // restarts it.
            this.state = STATE_STOPPED;
            this.handler.removeCallbacks(this.tickRunnable);
        }
    }

    public void setCountDownCallback(CountDownCallback countDownCallback) {
        this.callback = countDownCallback;
    }
}
