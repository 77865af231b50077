/*
 * Pages a public list of GuidePageView instances in a ViewPager. Each view is returned as its own
 * page key, so isViewFromObject can compare by identity.
 */
package com.myproject.paintcore.etpadar;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.myproject.paintcore.pages.GuidePageView;

import java.util.List;

public class RoundCornerPagerAdapter extends PagerAdapter {
    public List<GuidePageView> views;

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        // A list that was never assigned counts as zero pages.
        return views == null ? 0 : views.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The two -1 values are MATCH_PARENT for width and height. The view is added as it is, so
        // it must not already have a parent.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
        container.addView(views.get(position), layoutParams);
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
