/*
 * Forwards each scroll position change of a NestedScrollView to one optional listener, after the
 * base class has handled it. The listener receives the new and old horizontal and vertical offsets
 * in the same order that onScrollChanged receives them.
 */
package com.myproject.paintcore.eivmotsucw;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import org.jetbrains.annotations.NotNull;

public class CustomNestedScrollView extends NestedScrollView {

    public CustomNestedScrollView(@NonNull @NotNull Context context) {
        super(context);
    }

    public CustomNestedScrollView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNestedScrollView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Only one listener is held: setting another replaces it, and null stops forwarding.
     */
    private OnScrollChangedListener listener;

    public interface OnScrollChangedListener {
        void onScrolled(int l, int t, int oldl, int oldt);
    }

    public void setCustomOnScrollChanged(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base call runs first, so the view's own scroll handling is complete before the
        // listener sees the change.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrolled(l, t, oldl, oldt);
        }
    }
}
