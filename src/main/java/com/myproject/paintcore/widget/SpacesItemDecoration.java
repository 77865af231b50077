/*
 * Adds the spacing to the bottom and right of every item and leaves top and left unset. In a grid,
 * spacing 8 puts 8 px between columns and rows, plus 8 px at the right and bottom edges.
 */
package com.myproject.paintcore.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacesItemDecoration(int spacing) {
        super();
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.bottom = outRect.right = spacing;
    }
}
