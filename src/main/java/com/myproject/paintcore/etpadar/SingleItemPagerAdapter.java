/*
 * Supplies a pager with exactly one page, an ItemListFragment. getItem ignores its index and
 * builds a new fragment each time it is called. Errors while restoring saved state are logged and
 * not rethrown.
 */
package com.myproject.paintcore.etpadar;

import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.myproject.paintcore.page.ItemListFragment;

public class SingleItemPagerAdapter extends FragmentStatePagerAdapter {

    public SingleItemPagerAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @NonNull
    @Override
    public Fragment getItem(int i) {
        return new ItemListFragment();
    }

    @Override
    public int getCount() {
        // With a count of 1, getItem is only asked for index 0.
        return 1;
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
        try {
            // Exceptions from restoring saved state are logged instead of propagating.
            super.restoreState(state, loader);
        } catch (Exception e) {
            Log.e("mapleowl", "Error Restore State of Fragment : "+e.getMessage(), e);
        }
    }
}
