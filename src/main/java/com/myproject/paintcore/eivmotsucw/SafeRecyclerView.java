/*
 * A RecyclerView that blocks focus for its children from each of its constructors and wraps
 * onLayout, so that an exception thrown by the base layout pass is logged instead of propagating.
 */
package com.myproject.paintcore.eivmotsucw;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class SafeRecyclerView extends RecyclerView {
    public SafeRecyclerView(@NonNull Context context) {
        super(context);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            // On failure only a fixed message is logged, not the exception, and the layout may
            // stay partial until the next pass.
            super.onLayout(changed, l, t, r, b);
        } catch (Exception e) {
            Log.d("Eivrelcycerymw", "onLayout: " + "Exception");
        }
    }

    public SafeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

    }

    public SafeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

    }
}
