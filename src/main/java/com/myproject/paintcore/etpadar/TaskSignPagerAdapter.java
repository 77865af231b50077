/*
 * Supplies a two-page pager, with a daily task page at position 0 and a daily sign page at
 * position 1. A new fragment is created on every getItem call. Errors while restoring saved
 * fragment state are logged, not rethrown.
 */
package com.myproject.paintcore.etpadar;

import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.myproject.paintcore.gape.DailySignFragment;
import com.myproject.paintcore.gape.DailyTaskFragment;

public class TaskSignPagerAdapter extends FragmentStatePagerAdapter {


    public TaskSignPagerAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Every position other than 0 gives DailySignFragment. A count of 2 keeps that to position 1.
        if (0 == position) {
            return new DailyTaskFragment();
        } else {
            return new DailySignFragment();
        }
    }

    @Override
    public int getCount() {
        // Must stay in step with the branches in getItem.
        return 2;
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
        try {
            // Exceptions from restoring saved fragment state are caught and logged instead of
            // propagating.
            super.restoreState(state, loader);
        } catch (Exception e) {
            Log.e("mapleowl", "Error Restore State of Fragment : "+e.getMessage(), e);
        }
    }
}
