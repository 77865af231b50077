/*
 * A ByRecyclerView that, from each of its constructors, installs a LoadMoreFooterView as the
 * load-more footer, enables the footer, sets a state view layout, and blocks focus for its
 * children. Its onLayout catches any exception from the base layout pass and only logs it.
 */
package com.myproject.paintcore.eivmotsucw;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

import com.myproject.paintcore.R;

import me.jingbin.library.ByRecyclerView;

import app.gesture.LoadMoreFooterView;

public class LoadMoreRecyclerView extends ByRecyclerView {
    public LoadMoreRecyclerView(Context context) {
        super(context);
        initView(context);
    }


    public void initView(Context context) {
        setLoadingMoreView(new LoadMoreFooterView(context));
        setFootViewEnabled(true);
        setStateView(R.layout.kj440484587);
        // FOCUS_BLOCK_DESCENDANTS keeps child views from taking focus, so a focused child cannot
        // pull the list's scroll position.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            // If the base pass throws, the pass stops where it failed and only a fixed message is
            // logged, without the exception itself.
            super.onLayout(changed, l, t, r, b);
        } catch (Exception e) {
            Log.d("Eivrelcycermotsucw", "onLayout: " + "Exception");
        }
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
}
