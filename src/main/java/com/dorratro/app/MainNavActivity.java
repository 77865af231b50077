/*
 * Hosts the main screen: a navigation host fragment, a tab bar controller, event-bus handlers that
 * steer navigation and tabs, and startup work for user data, purchases, music, ads and user
 * status. onCreate sets the runtime main-activity references and the game id before
 * super.onCreate, then registers on AppEventBus, builds navigation and schedules delayed startup
 * tasks, and onDestroy undoes the registration and releases players and ads. isResumed decides
 * whether a navigation request that arrives as an event runs at once or is parked in an
 * AppSettings field, which onResume replays 200 ms later. AppSettings.maxLevel carries state from
 * ShowEvent handling to the dialog that onResume shows.
 */
package com.dorratro.app;

import game.sdk.bridge.BridgeCallback;
import game.sdk.bridge.SdkHelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import app.media.MediaConfig;
import app.media.MediaPicker;
import app.media.NavRouter;
import app.network2.ResultCallback;
import app.network2.WorkRepository;
import app.elmefen.MainTabController;
import app.lanlezo.TaskExecutors;
import app.bitmap.AppSettings;
import app.bitmap.AppUtils;
import app.bitmap.ConfigCache;
import app.bitmap.MmkvStore;
import app.bitmap.PaintActions;
import app.dialog.ManyAdsDialog;
import app.colors.SoundEffectManager;

import com.dorratro.app.base.AppRuntime;
import com.dorratro.app.base.BaseGameActivity;
import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.UserInfo;
import com.myproject.paintcore.main.data.bean.UnreadCount;

import bus.AppEventBus;

import events.ShowEvent;
import events.StateEvent;

import achievement.AchievementManager;
import achievement.ActivityHelperManager;
import achievement.BackgroundExecutor;
import achievement.LanleZoManager;
import achievement.ColorUserStore;
import achievement.FlameManager;
import achievement.FlameManager2;
import achievement.LocalizedImages;
import achievement.MusicPlayer;
import achievement.PayManager2;
import achievement.StoryProgressManager;
import achievement.UserColorHolder;
import achievement.VideoAdManager;

import messages.ChannelMessage;
import event.ConfigListener;
import config.ConfigModel;
import events.RefreshEvent;
import events.ResumeEvent;

import listener.MainTabListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.paint.debug.Logger2;
import tracking.LoggerHolder;

/**
 * 使用Navigation的Activity
 */
public class MainNavActivity extends BaseGameActivity {

    /**
     * Set only when the nav host fragment is found; otherwise it stays null, which is why the
     * event handlers check it first.
     */
    private NavController navController;
    private MainTabListener panelHelper;
    /**
     * True from onResume until onPause, and the event handlers use it to choose between acting now
     * and deferring to onResume.
     */
    private boolean isResumed = false;

    @Override
    public boolean showNavigationAndStatusBar() {
        return false;
    }

    @Override
    public String getGameName() {
        return "1";
    }

    @Override
    public boolean needDelayInitAd() {
        return true;
    }

    @Override
    public void finishAct() {
        super.finishAct();
        finish();
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.kj407398415;
    }

    /**
     * The result for request 987 is decoded on the executeColorInDeep executor rather than this
     * thread, while the result for 988 is delivered right here; null data is ignored, and any
     * other request code only reaches super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 987) {
            if (data != null) {
                Uri uri = data.getData();
                TaskExecutors.getInstance().executeColorInDeep(new Runnable() {
                    @Override
                    public void run() {
                        MediaPicker.decodeAndDeliver(MainNavActivity.this, uri);
                    }
                });
            }
        } else if (requestCode == 988) {
            if (data != null) {
                Uri uri = data.getData();
                MediaPicker.deliverResult(this, uri);
            }
        }

    }

    /**
     * If navController is null, the exception is caught and destination stays null, so back falls
     * through to the default behaviour. Only the Nemgarfnaimyzt destination shows the exit prompt
     * instead.
     */
    @Override
    public void onBackPressed() {
        NavDestination destination = null;
        try {
            destination = navController.getCurrentDestination();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (destination != null && destination.getId() == R.id.Nemgarfnaimyzt) {
            showExitGame();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        AppRuntime.current().setMainAct(this);
        UserAppHelper.getInstance().setMainAct(this);
        setGameId(1017);
        super.onCreate(savedInstanceState);

        AppEventBus.getInstance().register(this);
        // From API 28, the window may draw into the display cutout along the short edges.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        SdkHelper.reportOldEvent(this, "YTuseshu", "AppOpen");
        FlameManager.getInstance().incrementGiftLaunchTimes();
        // initNavigation creates panelHelper, which the delayed unread-count callback in
        // startupTasks later uses.
        initNavigation();
        startupTasks();
        VideoAdManager.getInstance().enable();
        LoggerHolder.logger = Logger2.getLogger();
    }

    /**
     * 处理不直接依赖UI的启动耗时操作，将它们放到后台线程或延迟执行
     */
    private void startupTasks() {
        // 后台线程执行的初始化任务
        BackgroundExecutor.getInstance().post(() -> {
            // 数据加载
            UserInfo userInfo = UserColorHolder.getInstance().getUserColorInfo();
            // Runs on the BackgroundExecutor thread, not the main thread, and uses the user id
            // from the UserColorHolder record fetched just above.
            ColorUserStore.getInstance().loadUserData(userInfo.getUserId());
            LocalizedImages.getInstance().loadLanguageMap();

            // 初始化配置
            AppSettings.stateIndex = PaintActions.getDeviceLevel(this);
            FlameManager.getInstance().resumeGiftCountdown();
            AchievementManager.getInstance().checkLancheDay();

            // 路径初始化
            ConfigCache.lastKey = PaintActions.readAssetText(AppRuntime.current(), "local_google/zips.txt");
            // Both ConfigCache fields are filled from asset text only when this background task
            // runs, so code that reads them earlier sees whatever they held before.
            ConfigCache.lastValue = PaintActions.readAssetText(AppRuntime.current(), "local_google/covers.txt");
            FlameManager2.getInstance().getAllFlames();

        });
        // 加载收藏得数据
        LanleZoManager.getInstance().loadAllGroups(null);

        PayManager2.getInstance().recoverPurchases(getHandler());
        // 初始化商品信息
        PayManager2.getInstance().scheduleProductInfoSync(getHandler());

        //播放BGM 延迟到UI初始化后
        getHandler().postDelayed(new Runnable() {
            // Runs 2000 ms after startup; the BGM starts on the executeColorInDeep executor, and
            // only when the beep setting is on.
            @Override
            public void run() {
                // 播放音效
                boolean beepEnabled = PaintActions.isBeepSoundEnabled();
                if (beepEnabled) {
                    TaskExecutors.getInstance().executeColorInDeep(new Runnable() {
                        @Override
                        public void run() {
                            MusicPlayer.getInstance().play(R.raw.bgm1);
                        }
                    });
                }
            }
        }, 2000);
        // 延迟3秒展示广告
        if (AppUtils.canUseTipsFeature()) {
            // When canUseTipsFeature is true, the banner is hidden and no delayed ad is scheduled;
            // otherwise maybeShowAd runs after 3000 ms.
            findViewById(R.id.main_banner).setVisibility(View.GONE);
        } else {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    VideoAdManager.getInstance().maybeShowAd(MainNavActivity.this);
                }
            }, 3000);
        }
        //请求用户状态
        getHandler().postDelayed(new Runnable() {
            // Runs 1500 ms after startup, refreshing user info and then fetching the unread count.
            @Override
            public void run() {
                WorkRepository.getInstance().queryUserInfo(false, null);
                WorkRepository.getInstance().getYWNew(new ResultCallback<UnreadCount>() {
                    @Override
                    public void onResult(UnreadCount data) {
                        // The reply can arrive after the activity has started finishing, and then
                        // no UI is touched.
                        if (!isFinishing() && panelHelper != null) {
                            // Only a positive count updates the badge and MediaConfig.retryLimit;
                            // null data or a count of 0 leaves both unchanged.
                            if (data != null && data.un_read_num > 0) {
                                panelHelper.showMessageCount(data.un_read_num);
                                MediaConfig.retryLimit = data.un_read_num;
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                });
            }
        }, 1500);
    }


    private void initNavigation() {
        panelHelper = new MainTabController();
        panelHelper.initTabs(this);

        Fragment navHostFragment = getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        // Without the host fragment there is no NavController and no destination listener, and the
        // tab controller is still initialized.
        if (navHostFragment != null) {
            navController = ((NavHostFragment) navHostFragment).getNavController();
            navController.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
                @Override
                public void onDestinationChanged(
                        @NonNull NavController controller,
                        @NonNull NavDestination destination,
                        @Nullable Bundle arguments
                ) {
                    // The first three destinations switch the tabs to explore mode (true) and the
                    // next three switch it off (false); any other destination hides the main bar.
                    if (destination.getId() == R.id.libraryFragment
                            || destination.getId() == R.id.exploreFragment
                            || destination.getId() == R.id.myWorkFragment
                    ) {
                        panelHelper.setExploreMode(MainNavActivity.this, true);
                    } else if (destination.getId() == R.id.Nemgarfbilyzt
                            || destination.getId() == R.id.ZyGuangChangeFragment
                            || destination.getId() == R.id.Nemgarfenimyzt
                    ) {
                        panelHelper.setExploreMode(MainNavActivity.this, false);
                    } else {
                        panelHelper.hideMainBar(MainNavActivity.this);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first keeps event handlers from running during teardown; players and ads
        // are then released, and super runs last.
        AppEventBus.getInstance().unregister(this);
        ActivityHelperManager.getInstance().release();
        MusicPlayer.getInstance().release();
        SoundEffectManager.getInstance().release();
        VideoAdManager.getInstance().hideBanner();
        VideoAdManager.getInstance().disable();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(ChannelMessage message) {
        if (message != null) {
            // Forwards the channel, key and value of each non-null message to
            // StoryProgressManager.
            StoryProgressManager.getInstance().markSourceDone(message.getChannel(), message.getKey(), message.getValue());
        }
    }

    @Override
    public void onPause() {
        // Cleared first, so events that arrive from now on are parked in AppSettings for onResume.
        isResumed = false;
        super.onPause();
        if (MusicPlayer.getInstance().isPlaying()) {
            // Pausing while keeping state lets the canResume check in onResume start playback
            // again.
            MusicPlayer.getInstance().pauseKeepState();
        }
        UserInfo userInfo = UserColorHolder.getInstance().getUserColorInfo();
        // User data is saved under the current user id on every pause.
        ColorUserStore.getInstance().saveUserData(userInfo.userId);
        if (panelHelper != null) {
            panelHelper.onPause();
        }
    }

    @Override
    public void onResume() {
        isResumed = true;
        super.onResume();
        if (MusicPlayer.getInstance().canResume()) {
            MusicPlayer.getInstance().resume();
        }
        if (panelHelper != null) {
            panelHelper.onResume();
        }
        // A ConfigListener parked while the activity was paused is replayed 200 ms after resuming
        // and then cleared.
        if (AppSettings.changeListener != null) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PaintActions.navigateWithSource(AppSettings.changeListener, navController);
                    AppSettings.changeListener = null;
                }
            }, 200);
        }
        // A ConfigModel parked while paused is handed to NavRouter 200 ms after resuming and then
        // cleared.
        if (AppSettings.configBean != null) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NavRouter.navigateFromArgs(AppSettings.configBean);
                    AppSettings.configBean = null;
                }
            }, 200);

        }
        // ShowEvent handling sets 21 or 22 when the activity is not resumed, and both are above
        // 20. The flag is stored and maxLevel cleared before the dialog opens, so it shows once,
        // and its result is ignored.
        if (AppSettings.maxLevel != null && AppSettings.maxLevel > 20) {
            MmkvStore.saveData("tooManyShow", 1);
            AppSettings.maxLevel = null;
            ManyAdsDialog.show2(AppRuntime.current().getMainAct(), panelHelper.getLoginState(), new BridgeCallback<Boolean>() {
                @Override
                public void onResult(Boolean data) {

                }
            });
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Virtual navigation is hidden only when focus is gained, but the tab controller hears
        // both gains and losses.
        if (hasFocus) {
            BaseActivityHelper.hideVirtualNavigation(this);
        }
        if (panelHelper != null) {
            panelHelper.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void postStartEvent() {
        super.postStartEvent();
        // Video status tracking starts after the base start event has been posted.
        VideoAdManager.getInstance().trackVideoStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(ConfigListener bean) {
        if (bean != null && navController != null) {
            if (isResumed) {
                PaintActions.navigateWithSource(bean, navController);
            } else {
                AppSettings.changeListener = bean;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(ConfigModel event) {
        if (event != null && navController != null) {
            if (isResumed) {
                NavRouter.navigateFromArgs(event);
            } else {
                AppSettings.configBean = event;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(RefreshEvent event) {
        if (event != null && panelHelper != null) {
            panelHelper.selectExplore();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(ResumeEvent event) {
        if (event != null && panelHelper != null) {
            panelHelper.openLibraryFromHome();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(StateEvent stateEvent) {
        if (stateEvent != null && panelHelper != null) {
            // State 20 selects the GuangChange tab, 21 selects the library tab and 10 opens the
            // library; any other value does nothing.
            if (stateEvent.state == 20) {
                panelHelper.selectGuangChange();
            } else if (stateEvent.state == 21) {
                panelHelper.selectLibrary();
            } else if (stateEvent.state == 10) {
                panelHelper.openLibrary();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(ShowEvent showEvent) {
        if (showEvent != null) {
            if (AppSettings.maxLevel != null && AppSettings.maxLevel == 1) {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isResumed) {
                            AppSettings.maxLevel = 21;
                        } else {
                            AppSettings.maxLevel = null;
                        }
                    }
                }, 1000);
            } else if (AppSettings.maxLevel != null && AppSettings.maxLevel == 2) {
                if (isResumed) {
                    AppSettings.maxLevel = null;
                    MmkvStore.saveData("tooManyShow", 1);
                    ManyAdsDialog.show2(AppRuntime.current().getMainAct(), panelHelper.getLoginState(), new BridgeCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean data) {

                        }
                    });
                } else {
                    AppSettings.maxLevel = 22;
                }
            }
        }
    }
}
