/*
 * Builds pager pages from the items of a GroupListModel, one page per item. Position 0 always
 * gives DailyFragment, and later positions give a CategoryFragment made from that item's category
 * and name. Errors while restoring saved state are logged, not rethrown.
 */
package com.myproject.paintcore.etpadar;

import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.myproject.paintcore.gape.CategoryFragment;
import com.myproject.paintcore.gape.DailyFragment;

import app.elmefen.GroupListModel;

import tab.TabItem;

public class GroupPagerAdapter extends FragmentStatePagerAdapter {

    public GroupListModel data;

    public GroupPagerAdapter(@NonNull FragmentManager fm, int behavior, GroupListModel data) {
        super(fm, behavior);
        this.data = data;
    }

    @Override
    public int getCount() {
        // Null data gives zero pages, so getItem, which reads data without a null check, is never
        // reached.
        return data!=null ? data.getItems().size() : 0;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position 0 ignores the first TabItem entirely; that entry only adds to the page count.
        if (0 >= position) {
            return DailyFragment.newInstance();
        } else {
            // For example, at position 2 the page shows the category and name of the third
            // TabItem.
            TabItem tabItem = data.getItems().get(position);
            return CategoryFragment.newInstance(tabItem.getCategory(), tabItem.getName());
        }
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
        try {
            // Exceptions from restoring fragment state are caught and logged instead of
            // propagating.
            super.restoreState(state, loader);
        } catch (Exception e) {
            Log.e("mapleowl", "Error Restore State of Fragment : "+e.getMessage(), e);
        }
    }

}
