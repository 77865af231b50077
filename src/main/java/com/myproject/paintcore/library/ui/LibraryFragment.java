/*
 * Hosts the tabbed library screen. onCreate makes the CategoryTabs data source, and onViewCreated
 * wraps it in a LibraryTabsView attached to the inflated view. The first show schedules the tab
 * load. A DiamondBadge is added only when an AppConfig check passes, and its count is refreshed on
 * each resume.
 */
package com.myproject.paintcore.library.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.myproject.paintcore.R;
import com.myproject.paintcore.module.ui.base.BaseFragment;

import app.elmefen.DiamondBadge;

import app.category.CategoryTabs;

import app.bitmap.AppConfig;

import app.paint.debug.Logger2;

public class LibraryFragment extends BaseFragment {

    private CategoryTabs tracker;
    private LibraryTabsView libraryView;

    private DiamondBadge statsHelper;

    public static LibraryTabsView getLibraryView(LibraryFragment libraryFragment) {
        return libraryFragment.libraryView;
    }

    @Override
    public void ensureFirstShow() {
        super.ensureFirstShow();
        scheduleLoad();
    }

    /**
     * Deferred by 300 ms and guarded against a destroyed view. The child fragment manager is
     * passed because the pager's pages are nested inside this fragment.
     */
    private void scheduleLoad() {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getLibraryView(LibraryFragment.this) == null || viewDestroyed) {
                    return;
                }
                getLibraryView(LibraryFragment.this).loadLibraries(getChildFragmentManager());
            }
        }, 300);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across view re-creation: each new LibraryTabsView wraps this same instance, so any
        // state held in it is shared by every view built from it.
        tracker = new CategoryTabs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        Logger2.log("onCreateView:" + this.getClass().getSimpleName());
        return inflater.inflate(R.layout.kj01101747233, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // statsHelper is still null when the AppConfig check in onViewCreated failed or when the
        // view has not been created yet.
        if (statsHelper != null) {
            statsHelper.refreshCount();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (AppConfig.isNotHuaweiForeign()) {
            statsHelper = new DiamondBadge();
            statsHelper.bind(true, view);
            statsHelper.show();
        }
        libraryView = new LibraryTabsView(tracker);
        attachCallback(view, libraryView);
    }
}
