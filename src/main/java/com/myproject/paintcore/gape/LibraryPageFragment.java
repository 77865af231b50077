/*
 * Hosts the library screen: a tab strip over a ViewPager whose groups come from a GroupListModel,
 * plus badges on two tabs and a GoOnBar helper bound to the view. onCreate registers with the
 * event bus and creates the model. onViewCreated finds the pager and tabs and builds the helpers.
 * lazyInit then posts timed steps that load the groups, and only after that load are the adapter,
 * tabs, badges and page listener wired. The model's tab mode holds the selected tab, so the page
 * listener and the bus events that pick a tab both go through it.
 */
package com.myproject.paintcore.gape;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.bitmap.AppConfig;
import app.bitmap.AppSettings;
import app.bitmap.AppUtils;
import app.bitmap.GameEvents;
import app.elmefen.DiamondBadge;
import app.elmefen.GoOnBar;
import app.elmefen.GroupListModel;
import app.paint.debug.DensityUtils;
import app.paint.debug.Logger2;
import achievement.DailyManager;
import achievement.FlameManager;
import achievement.RedTipConfig;
import achievement.VideoAdManager;
import game.GameSwitchState;
import tab.TabItem;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.LanleZoMainGroup;
import com.widget.tabs.BadgeTabLayout;
import com.myproject.paintcore.R;
import com.myproject.paintcore.etpadar.GroupPagerAdapter;
import com.myproject.paintcore.events.DailyNewEvent;
import com.myproject.paintcore.events.LibraryTabChangeEvent;
import com.myproject.paintcore.events.PayRestoreResultEvent;
import com.myproject.paintcore.events.SubRestoreResultEvent;

import bus.AppEventBus;

import java.util.ArrayList;
import java.util.List;

import events.ResumeEvent;

import game.sdk.bridge.ResultCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LibraryPageFragment extends BaseFragment {
    /**
     * Created in onCreate and set to null in onDestroy; the asynchronous load callback checks
     * isDestroyed before reading it.
     */
    private GroupListModel pageData;
    private ViewPager pager;
    private BadgeTabLayout tabLayout;


    private GoOnBar featureHelper;
    private DiamondBadge extraHelper;

    /**
     * Holds the badge count for the default tab, not a page index. onCreate sets it to 1 when
     * DailyManager reports a new tip, DailyNewEvent overwrites it, and opening the default tab
     * resets it to 0.
     */
    private int currentPage;

    /**
     * True only after a load returned at least one group and the tabs were bound;
     * LibraryTabChangeEvent is ignored until then, so it never selects a page on an empty adapter.
     */
    private boolean pagerReady = false;

    public static LibraryPageFragment newInstance() {
        LibraryPageFragment pageMainLibrary = new LibraryPageFragment();
        pageMainLibrary.setArguments(new Bundle());
        return pageMainLibrary;
    }

    /**
     * Loads groups asynchronously and does all pager setup in the callback, because the tabs,
     * badges and listener need the loaded items. The adapter is set even for an empty result, but
     * in that case nothing else is wired and pagerReady stays false.
     */
    public void loadPages() {
        pageData.loadGroups(new ResultCallback<List<LanleZoMainGroup>>() {
            @Override
            public void onResult(List<LanleZoMainGroup> lanleZoMainGroups) {
                // The load may finish after onDestroy, when pageData is already null and the view
                // is gone.
                if (isDestroyed) {
                    return;
                }
                GroupPagerAdapter pageAdapter = new GroupPagerAdapter(getChildFragmentManager(),
                        FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, pageData);
                pager.setAdapter(pageAdapter);
                if (pageData.getItems() == null || pageData.getItems().size() <= 0) {
                    return;
                }
                pagerReady = true;
                tabLayout.setViewPager(pager, pageData.getItems());
                // Applies the count gathered before the tabs existed; for example, 1 from onCreate
                // shows a badge of 1 on the default tab.
                setCurrentPage(currentPage);
                updateTipDisplay();
                pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        // Selecting the default tab clears its new-content badge, and selecting
                        // the tab at index getMaxTabs clears the featured dot. If both indices are
                        // equal, only the first branch runs.
                        if (position == pageData.getDefaultTab()) {
                            scheduleCurrentPageSelect();
                        } else if (position == pageData.getMaxTabs()) {
                            markTipFeatureSeen();
                        }
                        //保存当前选择的Tab位置
                        pageData.setTabMode(position);
                    }
                });
                //检查是否有待处理的跳转消息并处理
                if (AppSettings.extras.containsKey("Rarbilpmujtnevey")) {
                    // Removing the entry consumes it, so the jump is applied once. It runs before
                    // setCurrentItem so that the tab mode it stores is the one shown.
                    ResumeEvent emptyMessage = (ResumeEvent) AppSettings.extras.remove("Rarbilpmujtnevey");
                    selectTabFromMessage(emptyMessage);
                }
                pager.setCurrentItem(pageData.getTabMode());
            }
        });

    }

    /**
     * Finds the first tab whose name equals the localized group name and stores its index as the
     * tab mode; with no match, the stored mode is left unchanged.
     */
    private void selectTabFromMessage(ResumeEvent emptyMessage) {
        if (emptyMessage == null || pageData == null) {
            return;
        }
        String message = emptyMessage.groupName;
        ArrayList<TabItem> items = pageData.getItems();
        for (int i = 0; i < items.size(); i++) {
            String localized = pageData.localizeGroup(message);
            TabItem tabItem = items.get(i);
            if (tabItem != null && tabItem.getName().equals(localized)) {
                pageData.setTabMode(i);
                break;
            }
        }
    }

    /**
     * Resets the daily tip and zeroes the count, then updates the badge 1500 ms later. The
     * runnable reads currentPage when it runs, so a DailyNewEvent arriving within the delay
     * decides what is shown.
     */
    private void scheduleCurrentPageSelect() {
        DailyManager.getInstance().resetNewTip();
        currentPage = 0;
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setCurrentPage(currentPage);
            }
        }, 1500);
    }

    /**
     * While the TIP_FEATURED tip is enabled, shows a dot on the tab at getMaxTabs and shrinks its
     * badge view to 8 dp square so it renders as a dot; otherwise hides that badge.
     */
    private void updateTipDisplay() {
        if (tabLayout != null) {
            if (RedTipConfig.getInstance().isTipEnabled("TIP_FEATURED")) {
                tabLayout.showDot(pageData.getMaxTabs());
                TextView textView = tabLayout.getBadgeView(pageData.getMaxTabs());
                if (textView != null) {
                    ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.width = DensityUtils.dpToPx(BaseApplication.cur(), 8.0F);
                        layoutParams.height = DensityUtils.dpToPx(BaseApplication.cur(), 8.0F);
                        textView.setLayoutParams(layoutParams);
                    }
                }
            } else {
                tabLayout.hideBadge(pageData.getMaxTabs());
            }
        }
    }

    /**
     * 切换到精选页时，移除红点提示
     */
    private void markTipFeatureSeen() {
        // The tip is disabled first so the delayed refresh takes the hide branch.
        RedTipConfig.getInstance().disableTip("TIP_FEATURED");
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateTipDisplay();
            }
        }, 1500);
    }

    /**
     * 设置每日页的新内容角标数
     */
    private void setCurrentPage(int selectedPage) {
        // The count is stored even while tabLayout is null, so loadPages can apply it once the
        // tabs exist. Positive counts show as a number on the default tab; zero or negative counts
        // hide the badge.
        this.currentPage = selectedPage;
        if (tabLayout != null) {
            if (selectedPage > 0) {
                tabLayout.showBadge(pageData.getDefaultTab(), selectedPage);
            } else {
                tabLayout.hideBadge(pageData.getDefaultTab());
            }
        }
    }


    @Override
    public void lazyInit() {
        super.lazyInit();
        scheduleInitialActions();
    }

    @Override
    public void onLazyInit() {
        super.onLazyInit();

        GameEvents.reportUiOpen(null, "home", "");
    }

    /**
     * Staggers startup on the handler: groups load at 300 ms, the helper's reveal at 500 ms and
     * the bar feature steps at 700 ms. isDestroyed and isResumed are read when the 500 ms runnable
     * runs, not when it is scheduled.
     */
    public void scheduleInitialActions() {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadPages();
            }
        }, 300);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                featureHelper.scheduleReveal(getHandler(), isDestroyed, isResumed());
            }
        }, 500);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (AppConfig.isBarFeatureOn() && !FlameManager.getInstance().isDiamondUnlockEnough()) {
                    featureHelper.onStarted();
                    featureHelper.onLoaded();
                    featureHelper.checkFirstRun();
                }
            }
        }, 700);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than with the view means events can arrive while no view exists,
        // which is why the handlers check pager, featureHelper or isDestroyed.
        AppEventBus.getInstance().register(this);
        pageData = new GroupListModel();
        if (DailyManager.getInstance().shouldShowNewTip()) {
            currentPage = 1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.d("onCreateView:" + getClass().getSimpleName());
        View view = inflater.inflate(R.layout.kj163933931, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppEventBus.getInstance().unregister(this);
        pageData = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (featureHelper != null) {
            featureHelper.detach();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        featureHelper = new GoOnBar(pageData);
        featureHelper.attach(view);
        if (AppConfig.isNotHuaweiForeign()) {

            extraHelper = new DiamondBadge();
            extraHelper.bind(true, view);
            extraHelper.show();
        }

        // A new view brings a new pager with no adapter, so the flag stays false until loadPages
        // binds it again.
        pagerReady = false;
        pager = view.findViewById(R.id.library_pager);
        tabLayout = view.findViewById(R.id.library_tab_layout);

        tabLayout.setSnapOnTabClick(false);

        featureHelper.applyTopPadding();
        featureHelper.bindViews();
        featureHelper.onShown();
        featureHelper.onHidden();
        featureHelper.bindBackButton();
        // Clearing the pending game before showing the interstitial makes it show once per pending
        // value.
        if (GameSwitchState.pendingGame != null) {
            GameSwitchState.pendingGame = null;
            VideoAdManager.getInstance().showInterstitial("gameChange");

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(DailyNewEvent message) {
        // Updates the default tab's badge; before the view exists, only the count is stored.
        if (message != null && !isDestroyed) {
            setCurrentPage(message.newCount);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(ResumeEvent message) {
        selectTabFromMessage(message);
        if (pager != null) {
            pager.setCurrentItem(pageData.getTabMode());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(LibraryTabChangeEvent message) {
        if (message == null || pager == null || !pagerReady || isDestroyed) {
            return;
        }
        // Featured maps to the tab at getMaxTabs and Daily to the default tab; any other key is
        // ignored.
        if ("Featured".equals(message.pageNameKey)) {
            pager.setCurrentItem(pageData.getMaxTabs());
        } else if ("Daily".equals(message.pageNameKey)) {
            pager.setCurrentItem(pageData.getDefaultTab());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(SubRestoreResultEvent message) {
        if (message != null && AppUtils.isEnabled() && !isDestroyed) {
            String status = message.subStatus;
            // Statuses 1 and 0 show different toasts and both close the helper's dialog; any other
            // status does nothing.
            if ("1".equals(status)) {
                AppUtils.showToastRes(BaseApplication.cur(), R.string.projet_str_sub_subscribed);
                if (featureHelper != null) {
                    featureHelper.dismissDialog();
                }
            } else if ("0".equals(status)) {
                AppUtils.showToastRes(BaseApplication.cur(), R.string.projet_str_sub_no);
                if (featureHelper != null) {
                    featureHelper.dismissDialog();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(PayRestoreResultEvent message) {
        if (message != null && !isDestroyed) {
            if (featureHelper != null) {
                featureHelper.dismissDialog();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (featureHelper != null) {
            featureHelper.unlock();
        }
    }

    /**
     * Resume locks the helper and pause unlocks it. Both calls are null-guarded because
     * featureHelper exists only after onViewCreated, and extraHelper only when isNotHuaweiForeign
     * was true.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (featureHelper != null) {
            featureHelper.lock();
        }
        if (extraHelper != null) {
            extraHelper.refreshCount();
        }
    }

}
