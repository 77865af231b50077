/*
 * Pages through a fixed list of prebuilt views, where each page's key is the view itself, so
 * isViewFromObject compares by identity. No state is saved or restored.
 */
package com.myproject.paintcore.app.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    public List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The modulo wraps positions past the end, so with three views position 4 maps to view 1,
        // although getCount keeps positions below the list size.
        View view = views.get(position % views.size());
        // A view can have only one parent, so it is detached from any earlier container before it
        // is added at full size.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removing by the object works because instantiateItem returned the view itself.
        container.removeView((View) object);
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        // Returning null means the pager stores nothing for this adapter, and restoreState ignores
        // whatever it is given.
        return null;
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {}

}
