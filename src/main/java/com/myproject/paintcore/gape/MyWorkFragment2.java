/*
 * Builds the "mine" screen: a header with counts of finished pictures, tips and diamonds, an
 * optional achievement bar and a tabbed ViewPager. onViewCreated finds the views and registers on
 * the event bus until onDestroyView. lazyInit then fades in the pager and achievement list,
 * attaches the pager adapter, fills the counts and loads achievements 600 ms later.
 * loadAchievements asks AchievementManager for tasks, updates the badge and summary on the
 * callback, sorts the current stages on BackgroundExecutor and refills the adapter list on the
 * main thread. A FinishWorkExtEvent from the bus runs the same load again.
 */
package com.myproject.paintcore.gape;

import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.paint.debug.DensityUtils;
import app.paint.debug.Logger2;

import com.appbase.core.widget.CoreRecyclerView;
import com.dorratro.app.base.BaseApplication;
import com.widget.tabs.BadgeTabLayout;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.UserInfo;
import com.myproject.paintcore.model.achievement.AchieveLevel;
import com.myproject.paintcore.model.achievement.AchieveTask;
import com.myproject.paintcore.widget.SpacingItemDecoration;
import com.myproject.paintcore.etpadar.DataPagerAdapter;
import com.myproject.paintcore.adapter.AchieveLevelAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.elmefen.StepList;

import achievement.FlameManager;
import achievement.ColorUserStore;
import achievement.BackgroundExecutor;
import achievement.AchievementManager;
import achievement.UserColorHolder;
import achievement.SkinManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.bitmap.AppConfig;
import app.bitmap.GameEvents;
import app.bitmap.PaintActions;
import app.bitmap.StringFormatter;
import app.bitmap.AppSettings;

import ui.StatusBarHelper;

import bus.AppEventBus;

import game.sdk.bridge.ResultCallback;

import events.FinishWorkExtEvent;

public class MyWorkFragment2 extends BaseFragment {

    /**
     * Holds the tab steps and the selected index. The page listener writes the index and
     * setupPager reads it back, so the last tab is restored when the adapter is rebuilt.
     */
    private StepList tabsData;
    private ViewPager pager;
    private BadgeTabLayout tabLayout;
    private View achievementBar;
    private CoreRecyclerView achievementRecycler;

    public static MyWorkFragment2 newInstance() {
        MyWorkFragment2 fragment = new MyWorkFragment2();
        return fragment;
    }
    /**
     * 成就
     */
    private ArrayList<AchieveLevel> achievements;
    /**
     * Created only when the achievement bar is enabled; its list, achievements, is cleared and
     * refilled in place by loadAchievements.
     */
    private AchieveLevelAdapter achievementAdapter;
    /**
     * Assigned only in the enabled branch of initAchievementBar; loadAchievements returns early
     * while either of these or achievementRecycler is null.
     */
    private TextView achievementRedTip;
    private TextView completeText;

    private void setupEmptyView(View view) {
    }

    private void setupDiamStore(View view) {
        View diamStore = view.findViewById(R.id.my_work_diamstore_ll);
        // The diamond store entry is shown and opens the top-up screen only when this AppConfig
        // check passes; otherwise it is removed from the layout.
        if (AppConfig.isNotHuaweiForeign()) {
            diamStore.setVisibility(View.VISIBLE);
            diamStore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PaintActions.navigateToDiamondTopUp();
                }
            });
        } else {
            diamStore.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabsData = new StepList();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.debug("onCreateView:" + getClass().getSimpleName());
        return inflater.inflate(R.layout.kj1384699170, container, false);
    }

    private TextView completeImageCount;
    private TextView tipText;
    private TextView diamondText;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in onViewCreated, so the subscription follows the view's
        // lifetime and a recreated view registers again.
        AppEventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(FinishWorkExtEvent event) {
        // Reloads achievements after each finished-work event, which is delivered on the main
        // thread.
        if (event != null) {
            loadAchievements();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppEventBus.getDefault().register(this);
        SkinManager.getInstance().applyMyBackground(view);

        LinearLayout llHeader = view.findViewById(R.id.ll_header);
        int statusBarHeight = StatusBarHelper.getInstance(BaseApplication.cur().getMainAct()).getHeight();
        // Gives the header top padding of half the status bar height, for example 24 px for a 48
        // px bar; a height of 0 or less leaves the padding untouched.
        if (statusBarHeight > 0) {
            llHeader.setPadding(0, statusBarHeight / 2, 0, 0);
        }

        tabLayout = view.findViewById(R.id.my_work_tab_layout);
        pager = view.findViewById(R.id.my_work_pager);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Remembers the selected tab in tabsData so that setupPager can reselect it.
                tabsData.setStep(position);
            }
        });
        // Keeps two pages on each side of the current one alive.
        pager.setOffscreenPageLimit(2);
        initAchievementBar(view);
        bindDiamondViews(view);
        setupEmptyView(view);
        setupDiamStore(view);
    }

    private void initAchievementBar(View view) {
        achievementBar = view.findViewById(R.id.chengjiu_bar);
        if (AppConfig.isAchievementEnabled()) {
            achievementBar.setVisibility(View.VISIBLE);
            achievementBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PaintActions.navigateToChenjiu("mine", null);
                }
            });
            achievementRedTip = view.findViewById(R.id.my_work_chenjiu_red_tip_tv);
            completeText = view.findViewById(R.id.my_work_chenjiu_complete_tv);
            achievementRecycler = view.findViewById(R.id.chengjiu_bar_rv);
            // The initial visibility follows AppSettings.debugMode, which loadAchievements sets
            // from its last result. The list therefore shows at once if the previous load found
            // started achievements.
            if(AppSettings.debugMode){
                achievementRecycler.setVisibility(View.VISIBLE);
            }else{
                achievementRecycler.setVisibility(View.GONE);
            }
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(BaseApplication.cur().getMainAct(), RecyclerView.HORIZONTAL, false);
            achievementRecycler.setLayoutManager(layoutManager);

            achievements = new ArrayList<>();
            achievementAdapter = new AchieveLevelAdapter(achievements);
            achievementRecycler.setAdapter(achievementAdapter);

            /* 设置间距 */
            int dp = DensityUtils.dpToPx(BaseApplication.cur(), 5);
            Rect rect = new Rect(dp, 0, dp, 0);
            achievementRecycler.addItemDecoration(new SpacingItemDecoration(rect));
        } else {
            achievementBar.setVisibility(View.GONE);
        }
    }

    private void bindDiamondViews(View view) {
        completeImageCount = view.findViewById(R.id.my_work_complete_image_tv);
        tipText = view.findViewById(R.id.my_work_tip_tv);
        diamondText = view.findViewById(R.id.my_work_diam_tv);
        View diamondImageView = view.findViewById(R.id.my_work_diam_iv);

        // Hides the diamond count and icon under the same AppConfig check that hides the diamond
        // store.
        if (!AppConfig.isNotHuaweiForeign()) {
            diamondText.setVisibility(View.GONE);
            diamondImageView.setVisibility(View.GONE);
        }
    }

    private void refreshCounts() {
        UserInfo colorUser = UserColorHolder.getInstance().getUserColorInfo();
        // Each count is shown as "x " followed by the number; for example, 3 finished pictures
        // give "x 3".
        int count2 = ColorUserStore.getInstance().getFinishedItems(colorUser.getUserId()).size();
        completeImageCount.setText("x " + count2);

        int tipCount = ColorUserStore.getInstance().getTipCount(colorUser.getUserId());
        tipText.setText("x " + tipCount);

        int diamondCount = FlameManager.getInstance().getDiamondCount();
        diamondText.setText("x " + diamondCount);
    }

    @Override
    public void lazyInit() {
        super.lazyInit();

        // The fades run first, so the pager is transparent while setupPager attaches the adapter
        // and then appears 300 ms later over 500 ms.
        fadeInPager();
        fadeInAchievements();
        setupPager();
        refreshCounts();
        // Delays the achievement load by 600 ms after lazyInit, using the fragment's handler.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reloadAchievements();
            }
        }, 600);
    }

    @Override
    public void onLazyInit() {
        super.onLazyInit();
        GameEvents.reportUiOpen(null, "mine", "");
    }

    public void reloadAchievements() {
        loadAchievements();
    }

    public void loadAchievements() {
        // Covers the case where achievements are disabled and initAchievementBar never assigns
        // these views.
        if (achievementRedTip == null || completeText == null || achievementRecycler == null) {
            return;
        }
        AchievementManager.getInstance().requestTasks(new ResultCallback<ArrayList<AchieveTask>>() {
            @Override
            public void onResult(final ArrayList<AchieveTask> result) {
                // The badge shows the countFinished number, for example "2", and is hidden at 0.
                int finishedCount = AchievementManager.getInstance().countFinished();
                if (finishedCount > 0) {
                    achievementRedTip.setVisibility(View.VISIBLE);
                    achievementRedTip.setText(finishedCount + "");
                } else {
                    achievementRedTip.setVisibility(View.GONE);
                }
                int completeCount = AchievementManager.getInstance().countStarted();
                // The summary puts countStarted into a formatted string resource. At 0 the list is
                // hidden, the flag is cleared and the method stops before sorting.
                String completeContent = StringFormatter.formatIntArg(getString(R.string.projet_str_gotachievements), completeCount);
                completeText.setText(completeContent);
                completeText.setVisibility(View.VISIBLE);
                if (completeCount <= 0) {
                    AppSettings.debugMode = false;
                    achievementRecycler.setVisibility(View.GONE);
                    return;
                }
                AppSettings.debugMode = true;
                achievementRecycler.setVisibility(View.VISIBLE);
                // Sorting runs on the TaskExecutor thread on a copy. Refilling the adapter's list and
                // the adapter notification are posted back to the main thread.
                BackgroundExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<AchieveLevel> currentStages = AchievementManager.getInstance().getCurrentStages();
                        // Stops without touching the list when the request returned nothing, so
                        // the previous items stay shown.
                        if (result == null || result.isEmpty()) {
                            return;
                        }
                        // Sorts a copy, so the list returned by getCurrentStages is never
                        // reordered.
                        final ArrayList<AchieveLevel> sorted = new ArrayList<>(currentStages);
                        try {
                            // Claimed items first, then newest completion first
                            Collections.sort(sorted, new Comparator<AchieveLevel>() {
                                @Override
                                public int compare(AchieveLevel o1, AchieveLevel o2) {
                                    if (o1.getGetState() > 0 && o2.getGetState() <= 0) {
                                        return -1;
                                    } else if (o1.getGetState() <= 0 && o2.getGetState() > 0) {
                                        return 1;
                                    }
                                    long time1 = o1.getCompleteTime();
                                    long time2 = o2.getCompleteTime();
                                    if (time1 - time2 > 0) {
                                        return -1;
                                    } else if (time1 - time2 < 0) {
                                        return 1;
                                    }
                                    return 0;
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // achievements is changed only here, on the main thread, which is the
                        // thread the adapter reads it on.
                        PaintActions.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                achievements.clear();
                                achievements.addAll(sorted);
                                achievementAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        });
    }

    public void fadeInPager() {
        // Skipped when the pager is missing or the fragment is flagged destroyed. Otherwise the
        // view starts fully transparent and fades to opaque over 500 ms after a 300 ms delay.
        if (pager == null || isDestroyed) {
            return;
        }
        pager.setAlpha(0);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(pager, "alpha", 0, 1);
        objectAnimator.setDuration(500);
        objectAnimator.setStartDelay(300);
        objectAnimator.start();
    }

    public void setupPager() {
        DataPagerAdapter adapter = new DataPagerAdapter(getChildFragmentManager(), 1, tabsData);
        pager.setAdapter(adapter);
        tabLayout.setViewPager(pager, tabsData.getSteps());
        // Reselects the tab stored in tabsData, so rebuilding the adapter keeps the user's place.
        pager.setCurrentItem(tabsData.getStep());
    }

    public void fadeInAchievements() {
        // Uses the same fade as the pager; achievementRecycler is null when achievements are
        // disabled, and this guard covers that case.
        if (achievementRecycler == null || isDestroyed) {
            return;
        }
        achievementRecycler.setAlpha(0);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(achievementRecycler, "alpha", 0, 1);
        objectAnimator.setDuration(500);
        objectAnimator.setStartDelay(300);
        objectAnimator.start();
    }
}
