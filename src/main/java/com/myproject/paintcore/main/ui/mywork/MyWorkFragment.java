/*
 * View controller for the my-work screen: a tab strip over a ViewPager holding the image and video
 * work lists. onAttached pads the header by half the status bar height, wires the back and up
 * buttons and binds the tab layout and pager. setupPager must run after that, because it uses the
 * bound views. It attaches a MyWorkPagerAdapter, restores model.selectedTab and writes it back on
 * every page change. The up button opens the camera and is visible only while model.type is
 * "video"; its visibility is rechecked on each page change.
 */
package com.myproject.paintcore.main.ui.mywork;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorratro.app.base.BaseApplication;
import com.widget.tabs.BadgeTabLayout;
import com.myproject.paintcore.R;

import app.elmefen.AttachableView;
import app.bitmap.AppUtils;
import app.media.NavRouter;
import ad.feed.FeedTabModel;
import ui.StatusBarHelper;

public class MyWorkFragment extends AttachableView<View> {

    private BadgeTabLayout tabLayout;
    private ViewPager viewPager;
    private FeedTabModel model;
    private View upButton;

    private final Handler mainHandler;

    public MyWorkFragment(FeedTabModel model, Handler mainHandler) {
        this.model = model;
        this.mainHandler = mainHandler;
    }

    /**
     * Must run before setupPager, which dereferences both views.
     */
    private void bindViews() {
        tabLayout = (BadgeTabLayout) findView(R.id.my_work_tab_layout);
        viewPager = (ViewPager) findView(R.id.my_work_pager);
    }

    private void setupUpButton() {
        upButton = findView(R.id.guang_up_iv);
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;

                // 跳转到相机页面
                NavRouter.openCamera();
            }
        });
    }

    /**
     * Needs setupUpButton to have run first, or upButton is still null.
     */
    private void updateUpButton() {
        if ("video".equals(model.type)) {
            upButton.setVisibility(View.VISIBLE);
        } else {
            upButton.setVisibility(View.GONE);
        }
    }

    /**
     * Static accessors let other code read the model or refresh the up button without a direct
     * reference to these private members.
     */
    public static FeedTabModel getModel(MyWorkFragment fragment) {
        return fragment.model;
    }

    public static void refreshUpButton(MyWorkFragment fragment) {
        fragment.updateUpButton();
    }

    public void setupPager(FragmentManager fragmentManager) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page's fragment reach
        // RESUMED; the others stop at STARTED.
        MyWorkPagerAdapter pagerAdapter = new MyWorkPagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager, model.getTabs());
        // Restores the saved tab without a scroll animation; the listener added below keeps
        // model.selectedTab in step afterwards.
        viewPager.setCurrentItem(model.selectedTab, false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                model.selectedTab = position;

                updateUpButton();
            }
        });
    }

    @Override
    public void onAttached() {
        super.onAttached();

        LinearLayout linearLayout = (LinearLayout) findView(R.id.ll_header);
        int statusBarHeight = StatusBarHelper.with(BaseApplication.cur().getMainAct()).getStatusBarHeight();
        // Padding is applied only when a height is known; for example, 48 px gives 24 px top
        // padding. setPadding also sets the other three sides to zero.
        if (statusBarHeight > 0) {
            linearLayout.setPadding(0, statusBarHeight / 2, 0, 0);
        }
        //后退按钮
        View backButton = findView(R.id.guang_back_iv);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;

                // 关闭当前页面
                NavRouter.navigateBack();
            }
        });

        setupUpButton();

        bindViews();
    }
}
