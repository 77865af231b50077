/*
 * State pager adapter with two pages. Position 0 creates a WorkListFragment for "image" and every
 * other position one for "video", with getCount fixed at two.
 */
package com.myproject.paintcore.main.ui.mywork;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class MyWorkPagerAdapter extends FragmentStatePagerAdapter {

    public MyWorkPagerAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
        // An exception thrown while restoring saved fragment state is printed and not rethrown.
        try {
            super.restoreState(state, loader);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return WorkListFragment.newInstance("image");
        }

        return WorkListFragment.newInstance("video");
    }

    @Override
    public int getCount() {
        return 2;
    }
}
