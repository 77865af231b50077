/*
 * Binds the library tabs to a ViewPager. onAttached looks up the pager and the tab strip and pads
 * the header below the status bar. loadLibraries then asks the CategoryTabs source for its tabs
 * and, in the callback, installs a CategoryPagerAdapter and links the tab strip. The selected page
 * is written back to the source on each page change and read from it to restore the current item.
 * loadLibraries relies on onAttached having run first, because it uses the views found there.
 */
package com.myproject.paintcore.library.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.LanleZoMainGroup;
import com.widget.tabs.BadgeTabLayout;
import com.myproject.paintcore.R;
import com.myproject.paintcore.app.adapter.CategoryPagerAdapter;

import java.util.List;

import game.sdk.bridge.ResultCallback;

import app.elmefen.AttachableView;

import app.category.CategoryTabs;

import ui.StatusBarHelper;

public class LibraryTabsView extends AttachableView<View> {

    private final CategoryTabs dataSource;

    private ViewPager viewPager;
    private BadgeTabLayout tabLayout;

    public LibraryTabsView(CategoryTabs dataSource) {
        this.dataSource = dataSource;
    }

    public static BadgeTabLayout getTabLayout(LibraryTabsView libraryTabsView) {
        return libraryTabsView.tabLayout;
    }

    public static CategoryTabs getDataSource(LibraryTabsView libraryTabsView) {
        return libraryTabsView.dataSource;
    }

    /**
     * The top padding equals the status bar height so the header is not drawn under the status
     * bar; a height of 0 leaves the existing padding as it is.
     */
    private void setupHeaderPadding() {
        LinearLayout headerBar = (LinearLayout) findView(R.id.ll_header);
        int statusBarHeight = StatusBarHelper.from(BaseApplication.cur().getMainAct()).getStatusBarHeight();
        if (statusBarHeight > 0) {
            headerBar.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    public static ViewPager getViewPager(LibraryTabsView libraryTabsView) {
        return libraryTabsView.viewPager;
    }

    @Override
    public void onAttached() {
        super.onAttached();
        viewPager = (ViewPager) findView(R.id.library_pager);
        tabLayout = (BadgeTabLayout) findView(R.id.library_tab_layout);
        tabLayout.setSnapOnTabClick(false);
        setupHeaderPadding();
    }

    public void loadLibraries(FragmentManager manager) {
        dataSource.loadTabs(new ResultCallback<List<LanleZoMainGroup>>() {
            @Override
            public void onResult(List<LanleZoMainGroup> tabs) {
                // The tab load answers through a callback, and the view may be detached by then;
                // in that case the result is dropped.
                if (!isAttached()) {
                    return;
                }
                CategoryPagerAdapter adapter = new CategoryPagerAdapter(manager, 1, dataSource);

                getViewPager(LibraryTabsView.this).setAdapter(adapter);

                // The adapter is set even when there are no tabs, but the tab strip is linked and
                // the listener added only when the source holds at least one tab.
                if (dataSource.getTabs() != null && dataSource.getTabs().size() > 0) {
                    getTabLayout(LibraryTabsView.this).setViewPager(getViewPager(LibraryTabsView.this), dataSource.getTabs());
                    getViewPager(LibraryTabsView.this).addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
                            super.onPageSelected(position);
                            getDataSource(LibraryTabsView.this).setSelectedIndex(position);
                        }
                    });
                    // Restores the stored index; for example, 2 selects the third page. The
                    // listener is already registered, so if this moves the pager, the same index
                    // is stored back.
                    getViewPager(LibraryTabsView.this).setCurrentItem(dataSource.getSelectedIndex());
                }
            }
        });
    }
}
