/*
 * A NestedScrollView that does not intercept a gesture once the finger has moved sideways by more
 * than the system touch slop. The slop is read once in each constructor. ACTION_DOWN records the
 * raw start point, and each ACTION_MOVE compares the horizontal travel against the slop. Until
 * that point, and for all other actions, the decision goes to the normal NestedScrollView
 * interception, so vertical drags still scroll.
 */
package com.myproject.paintcore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

/**
 * 横向滑动超过临界值时不拦截触摸事件
 */
public class TouchSlopScrollView extends NestedScrollView {

    /**
     * Raw coordinates are screen-relative, so scrolling the view itself does not shift them.
     */
    private int downX, downY;
    private int mTouchSlop, lastX, lastY;

    public TouchSlopScrollView(@NonNull Context context) {
        super(context);
        initTouchSlop(context);
    }

    public TouchSlopScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    public TouchSlopScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Unmasked action, so pointer actions carrying an index fall into the default branch.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                lastY = (int) ev.getRawY();
                lastX = (int) ev.getRawX();
                int xDisAbs = Math.abs(lastX - downX);

                // With a slop of 8px, a 10px sideways move returns false and the child keeps the
                // gesture; vertical travel is not checked here.
                if (xDisAbs > mTouchSlop) {
                    return false;
                }
                break;
            default:

                break;
        }


        return super.onInterceptTouchEvent(ev);
    }
}
