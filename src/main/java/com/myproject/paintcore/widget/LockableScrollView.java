/*
 * A NestedScrollView that intercepts touch events from its children only while canScroll is true.
 * canScroll starts false, so by default children receive every drag and the view does not scroll
 * by touch. setCanScroll and the public field both switch this behaviour.
 */
package com.myproject.paintcore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class LockableScrollView extends NestedScrollView {

    public boolean canScroll = false;

    public LockableScrollView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public LockableScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LockableScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits: while locked, super never sees the event, so its drag tracking stays
        // idle.
        return canScroll && super.onInterceptTouchEvent(ev);
    }


    public void setCanScroll(boolean allowScroll) {
        this.canScroll = allowScroll;
    }
}
