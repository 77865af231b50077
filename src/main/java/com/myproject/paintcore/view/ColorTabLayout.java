/*
 * Builds one row of palette tabs each time setupTabs is called. The row gets one equal-width
 * ImageView per TabItem, with a background from the item's colour string and an optional icon; a
 * click jumps the ViewPager2 to that index without animation. The method then moves its page
 * callback from the previous pager to the new one, and on each page selection marks only the
 * matching child as selected.
 */
package com.myproject.paintcore.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

import tab.TabItem;

/**
 * One row of palette tabs (the group's colour and icon); a tap shows that page, the page shown is
 * marked selected.
 */
public class ColorTabLayout extends LinearLayout {

    private ViewPager2 pager;
    private ViewPager2.OnPageChangeCallback pageCallback;

    public ColorTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupTabs(ViewPager2 viewPager, List<TabItem> tabs) {
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            TabItem tab = tabs.get(i);
            ImageView view = new ImageView(getContext());
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot read,
            // so one bad item stops the whole setup.
            view.setBackgroundColor(Color.parseColor(tab.getColor()));
            // An icon resource of 0 means the tab shows only its colour.
            if (tab.getIconRes() != 0) {
                view.setImageResource(tab.getIconRes());
            }
            view.setContentDescription(tab.getName());
            // A final copy of the loop index is needed because the lambda can capture only
            // effectively final variables.
            final int index = i;
            view.setOnClickListener(v -> viewPager.setCurrentItem(index, false));
            // A width of 0 with weight 1 splits the row's width evenly; with 4 tabs, each gets a
            // quarter.
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // The old callback is unregistered so the previous pager no longer changes which of these
        // tabs is selected.
        if (pager != null) {
            pager.unregisterOnPageChangeCallback(pageCallback);
        }
        pager = viewPager;
        pageCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).setSelected(i == position);
                }
            }
        };
        viewPager.registerOnPageChangeCallback(pageCallback);
    }
}
