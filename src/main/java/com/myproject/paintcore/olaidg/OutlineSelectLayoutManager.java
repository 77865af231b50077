/*
 * Grid layout manager with one span that always scrolls horizontally, never scrolls vertically,
 * and has a protected constructor.
 */
package com.myproject.paintcore.olaidg;

import androidx.recyclerview.widget.GridLayoutManager;

public class OutlineSelectLayoutManager extends GridLayoutManager {

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    protected OutlineSelectLayoutManager() {
        super(null, 1);
    }
}
