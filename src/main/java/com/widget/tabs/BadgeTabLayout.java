/*
 * Builds a horizontally scrolling row of tabs, each a FrameLayout holding a centred title and a 16
 * dp oval badge at its top end. setViewPager rebuilds the tabs from the items, keeps their title
 * and badge views in two lists indexed by tab position, and hooks a listener so the pager's
 * selected page colours its title as selected. Tab taps move the pager, and the badge methods show
 * a count, a dot or nothing on one tab. setCurrentTab calls the pager directly, so setViewPager
 * must run first.
 */
package com.widget.tabs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.myproject.paintcore.R;

import java.util.ArrayList;
import java.util.List;

import tab.TabItem;

/**
 * A scrolling strip of tab titles joined to a ViewPager, each tab with a small badge at its top right
 * that shows a count or a plain dot.
 */
public class BadgeTabLayout extends HorizontalScrollView {

    /**
     * HorizontalScrollView takes a single direct child, so every tab goes into this strip instead
     * of into the scroll view.
     */
    private final LinearLayout strip;
    /**
     * titles.get(i) and badges.get(i) both belong to tab i; setViewPager clears both lists and
     * refills them together so the indices stay matched.
     */
    private final List<TextView> titles = new ArrayList<>();
    private final List<TextView> badges = new ArrayList<>();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener pageListener;
    /**
     * Starts false, so tab taps scroll the pager smoothly until setSnapOnTabClick(true) is called.
     */
    private boolean snapOnTabClick = false;

    public BadgeTabLayout(Context context) {
        this(context, null);
    }

    public BadgeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        // A WRAP_CONTENT width lets the strip grow wider than this view, which is what makes the
        // row scrollable.
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * True: a tab tap jumps straight to its page; false: the pager scrolls there.
     */
    public void setSnapOnTabClick(boolean snap) {
        this.snapOnTabClick = snap;
    }

    /**
     * Builds one tab per item, titled with the item's name, and follows the pager's page.
     */
    public void setViewPager(ViewPager viewPager, List<TabItem> tabs) {
        // The old listener is removed from the previous pager so its page changes no longer
        // restyle these rebuilt tabs.
        if (pager != null && pageListener != null) {
            pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = viewPager;
        strip.removeAllViews();
        titles.clear();
        badges.clear();
        for (int i = 0; i < tabs.size(); i++) {
            addTab(i, tabs.get(i).getName());
        }
        pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        };
        viewPager.addOnPageChangeListener(pageListener);
        // Colours the pager's current page right away, because the listener only hears later page
        // changes.
        select(viewPager.getCurrentItem());
    }

    private void addTab(final int position, String name) {
        Context context = getContext();
        FrameLayout tab = new FrameLayout(context);
        int pad = dp(12);
        tab.setPadding(pad, dp(6), pad, dp(6));

        TextView title = new TextView(context);
        title.setText(name);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setGravity(Gravity.CENTER);
        tab.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        TextView badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(ContextCompat.getColor(context, R.color.h5_badge_bg));
        badge.setBackground(bg);
        // Badges start hidden; showBadge or showDot makes them visible.
        badge.setVisibility(View.GONE);
        tab.addView(badge, new FrameLayout.LayoutParams(dp(16), dp(16), Gravity.TOP | Gravity.END));

        // The tap reads pager and snapOnTabClick when it happens, so a later setSnapOnTabClick
        // also affects tabs that already exist.
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager != null) {
                    // The smooth-scroll flag is the opposite of snapOnTabClick, so snapping jumps
                    // straight to the page.
                    pager.setCurrentItem(position, !snapOnTabClick);
                }
            }
        });
        strip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        titles.add(title);
        badges.add(badge);
    }

    /** The title view of the tab at the position. */
    public TextView getTitleView(int position) {
        // A position with no tab throws IndexOutOfBoundsException here, whereas getBadgeView
        // returns null.
        return titles.get(position);
    }

    /** Shows the tab's page, scrolling the pager there when smooth. */
    public void setCurrentTab(int position, boolean smooth) {
        pager.setCurrentItem(position, smooth);
    }

    private void select(int position) {
        // Every title is restyled: the one at position gets the selected colour and all others the
        // normal one, so a position with no tab leaves every title unselected.
        for (int i = 0; i < titles.size(); i++) {
            TextView title = titles.get(i);
            boolean selected = i == position;
            title.setSelected(selected);
            title.setTextColor(ContextCompat.getColor(getContext(),
                    selected ? R.color.main_bottom_text_select : R.color.main_bottom_text));
        }
    }

    /**
     * Shows the count on the tab's badge.
     */
    public void showBadge(int position, int count) {
        TextView badge = getBadgeView(position);
        if (badge != null) {
            // The count is shown exactly as given, including 0 or negative numbers.
            badge.setText(String.valueOf(count));
            badge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the tab's badge as a dot, with no number.
     */
    public void showDot(int position) {
        TextView badge = getBadgeView(position);
        if (badge != null) {
            // Empty text leaves only the coloured oval visible, which is what makes the badge a
            // dot.
            badge.setText("");
            badge.setVisibility(View.VISIBLE);
        }
    }

    public void hideBadge(int position) {
        // Like showBadge and showDot, this ignores positions with no tab, because getBadgeView
        // returns null for them.
        TextView badge = getBadgeView(position);
        if (badge != null) {
            badge.setVisibility(View.GONE);
        }
    }

    /**
     * The badge of the tab at the position, or null when there is no such tab.
     */
    public TextView getBadgeView(int position) {
        return position >= 0 && position < badges.size() ? badges.get(position) : null;
    }

    private int dp(float value) {
        // Converts dp to pixels with the display's density and then truncates: 12 dp at density
        // 2.625 is 31.5, which becomes 31.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
