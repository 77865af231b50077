/*
 * Gives every RecyclerView item the same four margins, taken from one Rect whatever the item's
 * position.
 */
package com.myproject.paintcore.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
    /**
     * The Rect is held by reference, so changing the passed Rect later changes the offsets of
     * items laid out afterwards.
     */
    private Rect offsets;

    public ItemOffsetDecoration(Rect offsets) {
        this.offsets = offsets;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = offsets.left;
        outRect.top = offsets.top;
        outRect.right = offsets.right;
        outRect.bottom = offsets.bottom;
    }
}
