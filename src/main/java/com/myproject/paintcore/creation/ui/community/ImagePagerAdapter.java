/*
 * Supplies the three pages of the community image pager. Each page is a new RankListFragment for
 * the category given to the constructor, with its own section name. restoreState catches and logs
 * any exception from restoring saved state, so a failed restore leaves the pager without that
 * saved state.
 */
package com.myproject.paintcore.creation.ui.community;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * 广场中用于显示图片的 PagerAdapter
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {
    private String category;

    public ImagePagerAdapter(String category, @NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
        this.category = category;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Positions 0 and 1 map to the "rank" and "week_rank" sections. Any other position, which
        // with a count of 3 can only be 2, maps to "latest".
        if (position == 0) {
            // 今日最热
            return RankListFragment.newInstance(this.category, "rank");
        } else if (position == 1) {
            // 本周最热
            return RankListFragment.newInstance(this.category, "week_rank");
        } else {
            // 最近更新
            return RankListFragment.newInstance(this.category, "latest");
        }
    }

    @Override
    public int getCount() {
        // Fixed at three pages; CommunityView's tab titles and guide steps use indices 0 to 2.
        return 3;
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
        try {
            super.restoreState(state, loader);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
