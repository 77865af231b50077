/*
 * Builds one fragment page per tab from a CategoryTabs source. Category 703 gets an AlbumFragment
 * and every other category gets a DetailFragment, and each fragment receives the tab's category
 * and name. Restoring saved state is wrapped so that a failure is logged instead of thrown.
 */
package com.myproject.paintcore.app.adapter;

import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.category.CategoryTabs;

import com.myproject.paintcore.library.ui.AlbumFragment;
import com.myproject.paintcore.library.ui.DetailFragment;

// 创建 ViewPager 适配器
public class CategoryPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * This field is public and is read on each getCount and getItem call, and a null source gives
     * zero pages.
     */
    public CategoryTabs dataSource;



    // constructor
    public CategoryPagerAdapter(@NonNull FragmentManager fm, int behavior, final CategoryTabs categoryList) {
        super(fm, behavior);
        dataSource = categoryList;
    }

    // 获取 item count
    @Override
    public int getCount() {
        return dataSource != null ? dataSource.getTabs().size() : 0;
    }

    // 获取 Fragment
    @Override
    public @NonNull Fragment getItem(int position) {
        tab.TabItem tab = dataSource.getTabs().get(position);
        // Only category 703 gets the album page, and all other values fall through to the detail
        // page.
        if (tab.getCategory() == 703) {
            return AlbumFragment.newInstance(tab.getCategory(), tab.getName());
        } else {
            return DetailFragment.newInstance(tab.getCategory(), tab.getName());
        }

    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
        try {
            // Any exception from the base restore is logged under the tag "devlog" with its
            // message and is not rethrown, so the pager carries on.
            super.restoreState(state, loader);
        } catch (Exception e) {
            Log.e("devlog", "Error Restore State of Fragment : " + e.getMessage(), e);
        }
    }
}
