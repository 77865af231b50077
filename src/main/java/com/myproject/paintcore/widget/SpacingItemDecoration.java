/*
 * Applies the same four offsets to every item. The values are fixed by one of three constructors:
 * left, right and top with bottom 0; a Rect copied side by side; or one value for all four sides.
 */
package com.myproject.paintcore.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

// 为每项设置固定的四边间距
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int left;
    private int right;
    private int top;
    private int bottom;
    public SpacingItemDecoration(int left, int right, int top) {
        super();
        this.left = left;
        this.right = right;
        this.top = top;
        // This form adds no bottom space, so the vertical gap between items comes from top alone.
        this.bottom = 0;
    }
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = left;
        outRect.right = right;
        outRect.top = top;
        outRect.bottom = bottom;
    }

    /** Offsets from the rect's four sides. */
    public SpacingItemDecoration(Rect rect) {
        // The sides are copied when the decoration is built, so later changes to the Rect do not
        // affect it.
        this.left = rect.left;
        this.right = rect.right;
        this.top = rect.top;
        this.bottom = rect.bottom;
    }

    /**
     * With space 8, adjacent items end up 16 px apart, because both items' offsets add together.
     */
    public SpacingItemDecoration(int space) {
        this.left= space;
        this.right = space;
        this.top = space;
        this.bottom = space;
    }
}
