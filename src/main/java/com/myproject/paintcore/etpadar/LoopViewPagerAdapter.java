/*
 * Pages a list of externally supplied Views in a ViewPager, adding each view to the container when
 * its page is created and removing it when the page is destroyed.
 */
package com.myproject.paintcore.etpadar;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class LoopViewPagerAdapter extends PagerAdapter {
    public List<View> views;

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The index wraps with modulo; e.g. position 5 over 3 views reads view 2. A view still
        // attached elsewhere is detached first, because a View can have only one parent.
        position = position % views.size();
        View view = views.get(position);
        if (view.getParent() != null) {
            ((ViewGroup)view.getParent()).removeView(view);
        }

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
        container.addView(view, layoutParams);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
