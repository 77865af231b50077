/*
 * Turns the continuous vertical offset reported by an AppBarLayout into three discrete states, and
 * calls onStateChanged only when the new state differs from the last one seen. Because the state
 * starts as IDLE, a first offset of 0 reports EXPANDED, but a first offset in the middle range
 * reports nothing.
 */
package com.myproject.paintcore.eivmotsucw;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 监听AppBarLayout的展开、折叠、中间状态的变化
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Last state reported; each offset is compared against it so that repeated offsets in the same
     * range do not fire the callback again.
     */
    private State state = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // 当AppBarLayout的高度恰好完全展开的时候
        if (offset == 0) {
            // The callback runs before the field is updated, so within onStateChanged the old
            // state is still stored here.
            if (this.state != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            this.state = State.EXPANDED;
        } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
            // 表示appbar已折叠到最小
            if (this.state != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            this.state = State.COLLAPSED;
        } else {
            // 中间状态
            if (this.state != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            this.state = State.IDLE;
        }
    }

    /**
     * 状态改变回调
     *
     * @param appBarLayout AppBarLayout
     * @param state        当前appbar的状态
     *                     * EXPANDED - 展开
     *                     * COLLAPSED - 折叠
     *                     * IDLE - 中间
     */
    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

    /**
     * IDLE covers every offset strictly between fully expanded and fully collapsed, and it is also
     * the starting value.
     */
    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

}
