/*
 * Spaces the items of a horizontal list evenly. Inner sides get half the spacing each, so
 * neighbours total one full spacing, and the outer edges of the list get the full value.
 */
package com.myproject.paintcore.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public HorizontalItemDecoration(int spacing) {
        super();
        this.spacing = spacing;
    }

    /**
     * 设置每项item的间隔
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // With spacing 20, the first item gets left 20 and right 10, middle items get 10 and 10,
        // and the last item gets 10 and 20. With spacing 21, the halves truncate to 10, so inner
        // gaps are 20.
        outRect.left = spacing / 2;
        outRect.right = spacing / 2;
        outRect.bottom = 0;
        outRect.top = 0;
        if(parent.getChildAdapterPosition(view) == 0){
            outRect.left = spacing;
        }else{
            // Because this is an else branch, a list with a single item gets the full spacing on
            // its left only, and its right stays at half.
            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.right = spacing;
            }
        }
    }
}
