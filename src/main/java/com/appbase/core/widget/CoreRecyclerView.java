package com.appbase.core.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The RecyclerView of the My screen's achievement bar.
 */
public class CoreRecyclerView extends RecyclerView {

    public CoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
