/*
 * Supplies a fixed set of four top-level pages. Position 0 is the library, 1 is explore, 2 is the
 * bonus page, and 3 is the my-work page. Each call to getItem creates a new fragment through the
 * fragment's newInstance factory. Errors while restoring saved state are logged.
 */
package com.myproject.paintcore.etpadar;

import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.myproject.paintcore.gape.BonusFragment;
import com.myproject.paintcore.gape.ExploreFragment;
import com.myproject.paintcore.gape.LibraryPageFragment;
import com.myproject.paintcore.gape.MyWorkFragment2;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

    public MainPagerAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);

    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (0 == position) {
            return LibraryPageFragment.newInstance();
        } else if (1 == position) {
            // Explore receives a tag made of a prefix and the position, which is always 1 here,
            // plus an empty second argument.
            return ExploreFragment.newInstance("Nemgarferolpxet:"+position, "");
        }else if (2 == position) {
            return BonusFragment.newInstance();
        }else{
            // Every position from 3 upward lands here, but the count of 4 keeps that to position
            // 3.
            return MyWorkFragment2.newInstance();
        }
    }

    @Override
    public int getCount() {
        // Must match the number of branches in getItem; raising it would only add more
        // MyWorkFragment2 pages.
        return 4;
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
        try {
            super.restoreState(state, loader);
        } catch (Exception e) {
            Log.e("mapleowl", "Error Restore State of Fragment : "+e.getMessage(), e);
        }
    }
}
