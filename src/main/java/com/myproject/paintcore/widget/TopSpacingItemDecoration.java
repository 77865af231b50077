/*
 * Adds top spacing only to the items at adapter positions 0 and 1, such as the first row of a
 * two-column grid. Every other side is set to zero.
 */
package com.myproject.paintcore.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

// 仅前两项顶部留出间距
public class TopSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int topSpacing;

    public TopSpacingItemDecoration(int topSpacing) {
        super();
        this.topSpacing = topSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = 0;
        outRect.right = 0;
        outRect.bottom = 0;
        // All other positions, including a view with no adapter position, leave top unassigned
        // here and rely on the rect's incoming value.
        if (parent.getChildAdapterPosition(view) == 0 || parent.getChildAdapterPosition(view) == 1) {
            outRect.top = topSpacing;
        }
    }
}
