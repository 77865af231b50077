/*
 * Builds one pager page for each step in a StepList, with each page being a MyWorkFragment made
 * from data.toStepIndex(position). The page count follows the size of the step list. Errors while
 * restoring saved fragment state are logged and not rethrown.
 */
package com.myproject.paintcore.etpadar;

import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.elmefen.StepList;

import com.myproject.paintcore.gape.MyWorkFragment;

public class DataPagerAdapter extends FragmentStatePagerAdapter {

    public StepList data;

    public DataPagerAdapter(@NonNull FragmentManager fm, int behavior, StepList data) {
        super(fm, behavior);
        this.data = data;
    }

    @Override
    public int getCount() {
        // Null data gives zero pages, so getItem, which reads data without a null check, is never
        // reached.
        return data!=null ? data.getSteps().size() : 0;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return MyWorkFragment.newInstance(data.toStepIndex(position));
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
        try {
            // Any exception from restoring saved fragment state is logged here instead of
            // propagating to the caller.
            super.restoreState(state, loader);
        } catch (Exception e) {
            Log.e("mapleowl", "Error Restore State of Fragment : "+e.getMessage(), e);
        }
    }
}
