/*
 * Runs one coloring level for a material passed in the arguments. It shows a loading cover and
 * progress bar, downloads the level through an app.elmefen.PaintSession presenter, then hands the
 * screen's views to a TipsPanel controller. onCreate reads the arguments and installs a back
 * handler. onViewCreated registers for event-bus messages and builds the presenter, a
 * DelayedAction timer and the controller that shares them. lazyInit loads the cover and starts
 * loading 300 ms later, and onDestroyView unregisters and detaches. ReportEvent messages may show
 * a floating tip and restart the timer, which onPause cancels and onResume schedules again. Both
 * the back button and system back lead to the exit dialog.
 */
package com.myproject.paintcore.gape;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.paint.PaintSession;
import app.paint.debug.DensityUtils;
import app.paint.debug.Logger2;
import app.elmefen.TipsPanel;
import app.bitmap.GameEvents;
import app.bitmap.PaintActions;
import app.dialog3.ExitConfirmDialog;

import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.bean.PaintProgressRecord;
import com.myproject.paintcore.model.UserInfo;

import achievement.BackgroundMusic;
import achievement.ColorCreationManager;
import achievement.DelayedAction;
import achievement.UserColorHolder;
import achievement.VideoAdManager;

import bus.AppEventBus;

import game.sdk.bridge.GameCallbackBridge;

import signals.PaintRepository;
import events.ReportEvent;

import callback.Pair2;
import game.sdk.bridge.ResultCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ui.StatusBarHelper;
import toast.ToastHelper;

public class ColoringFragment extends BaseFragment implements View.OnClickListener {


    private View loadingView;
    private ProgressBar progressBar;
    private ImageView loadingCover;
    private View loadingCoverCard;
    private ImageView backButton;
    private View loadingText;

    private MaterialInfo sourceItem;
    private String lastUiName;
    private boolean redraw;
    private boolean videoAdLocked;
    /**
     * True only when the count returned by PaintActions.incrementTimes in onCreate is 1; it is
     * passed to the presenter.
     */
    private boolean adFree = false;
    private String sourceUrl;

    private TipsPanel controller;
    private app.elmefen.PaintSession presenter;

    /**
     * Shared with the controller; onGetMessage restarts it and the pause/resume callbacks cancel
     * and reschedule it.
     */
    private DelayedAction timeoutTimer;

    @Override
    public void lazyInit() {
        super.lazyInit();
        //加载封面
        int imageCorner = DensityUtils.dpToPx(BaseApplication.cur(), 12.0F);
        if (sourceItem != null) {
            PaintActions.loadMaterialImage(sourceItem,sourceItem.getSourceImg(), loadingCover,
                    new GranularRoundedCorners(imageCorner, imageCorner, imageCorner, imageCorner));
        }

        // The posted runnable can fire after the fragment is gone, which is why loadColoring
        // checks isDestroyed first.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadColoring();
            }
        }, 300);
    }

    public void exitColoring() {
        // Navigates up from the back button's view, then requests an interstitial under the
        // "numberColorBack" key.
        PaintActions.navigateUpFrom(backButton);
        VideoAdManager.getInstance().showInterstitial("numberColorBack");
    }

    public void loadColoring() {
        if(isDestroyed)return;
        // With no material, the user is sent back to the main screen with a loading-failed toast,
        // the same as a failed download.
        if (sourceItem == null) {
            PaintActions.navigateUpMain();
            ToastHelper.getInstance().showToast(getString(R.string.ColorInLoadingFail));
            return;
        }
        GameEvents.reportUiOpen(sourceItem, "coloring_load", "");
        GameEvents.reportGameLoadStart(sourceItem);
        //进度条动画效果
        presenter.animateProgress(new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer integer) {
                if (isDestroyed) return;
                if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setProgress(integer);
                }
            }
        });

        // On success the loading cover, bar and text are hidden before the controller binds the
        // game views. On failure the user returns to the main screen with a toast.
        presenter.downloadLevel(BaseApplication.cur().getMainAct(), sourceItem, sourceUrl, lastUiName, new Pair2<Boolean, PaintSession>() {
            @Override
            public void onResult(Boolean success, PaintSession paperMarker) {
                if (isDestroyed) return;
                if (success) {
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                        loadingCoverCard.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        loadingText.setVisibility(View.GONE);
                    }
                    setupControllerViews(paperMarker, getHandler());
                } else {
                    PaintActions.navigateUpMain();
                    ToastHelper.getInstance().showToast(BaseApplication.cur().getMainAct().getString(R.string.ColorInLoadingFail));
                }
            }
        });
    }

    private void setupControllerViews(PaintSession paperMarker, Handler handler) {
        // The game container is bound before the start is scheduled with the loaded session and
        // the fragment's handler. The palette, undo, progress, reward and tip views are bound
        // after it.
        this.controller.bindGameContainer(R.id.projet_str_gl_rl);
        this.controller.scheduleGameStart(paperMarker, handler);

        this.controller.bindColorPalette(R.id.projet_str_plate_view);
        this.controller.bindLottieView(R.id.projet_str_revert);
        this.controller.bindProgressBar(R.id.projet_str_top_progress);
        this.controller.bindRewardView(R.id.projet_str_ad_award);

        this.controller.setupTipList(R.id.projet_str_prop);

        this.controller.bindTipText();
        this.controller.bindTipAddView();
        this.controller.bindAllViews();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.projet_str_back_iv) {
            showExitDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The material arrives serialized under "sourceItemEntity"; the URL and saved-progress
            // check below are skipped when it is absent.
            sourceItem = (MaterialInfo) getArguments().getSerializable("sourceItemEntity");
            if (sourceItem != null) {
                Logger2.log("getMaterialName:" + sourceItem.getMaterialName());
            }
            lastUiName = getArguments().getString("lastUIName");
            redraw = getArguments().getBoolean("isRedraw");
            videoAdLocked = getArguments().getBoolean("isVideoAdLock");

            if (sourceItem != null) {
                sourceUrl = sourceItem.getSourceUrl();
                //判断是不是从着色记录跳过来的
                UserInfo userInfo = UserColorHolder.getInstance().getUserColorInfo();
                // A saved record for this user and material that already has drawing is marked
                // isContinue and saved again by material name; a record without drawing is left as
                // is.
                PaintProgressRecord paintRecord = ColorCreationManager.getInstance().getPaintState(userInfo.getUserId(), sourceItem.getMaterialName());
                if (paintRecord != null && paintRecord.haveDraw) {
                    paintRecord.isContinue = true;
                    ColorCreationManager.getInstance().savePaintState(sourceItem.getMaterialName());
                }
            }

            // Only the call that returns 1 sets adFree: a first call returning 1 gives true, a
            // second returning 2 leaves it false.
            int transitionCount = PaintActions.incrementTimes();
            if (transitionCount == 1) {
                adFree = true;
            }
        }

        // Registered with this fragment as lifecycle owner, so system back opens the exit dialog
        // only while the fragment is at least started, and the callback is dropped when it is
        // destroyed.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                showExitDialog();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);

        //检测激励广告状态
        VideoAdManager.getInstance().trackVideoStatus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.log("onCreateView:" + getClass().getSimpleName());
        return inflater.inflate(R.layout.kj01380451122, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            controller.onResumeHook();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the register call made in onViewCreated.
        AppEventBus.getInstance().unregister(this);
        controller.detach();
        // The bridge is notified twice, with the raw source URL and with its normalized zip path.
        // Nothing is sent when there is no material or the URL is empty.
        if (sourceItem != null && !TextUtils.isEmpty(sourceUrl)) {
            GameCallbackBridge.notifyResult(sourceUrl);
            String safeZipKey = PaintActions.normalizeZipPath(sourceUrl);
            GameCallbackBridge.notifyResult(safeZipKey);
        }
        BackgroundMusic.getInstance().release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(ReportEvent gameEvent) {
        if (gameEvent != null && controller != null && !isDestroyed) {

            // After an event the timer is restarted for 45000 ms if the floating tip was shown and
            // for 20000 ms if not.
            boolean activated = controller.tryShowFloatingTip(gameEvent.eventType, gameEvent.eventValue);
            if (timeoutTimer != null) {
                if (activated) {
                    timeoutTimer.start(getHandler(), 45000);
                } else {
                    timeoutTimer.start(getHandler(), 20000);
                }
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(PaintRepository messageEvent) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // The controller is unlocked on pause and locked on resume. The timer is cancelled here
        // and scheduled again in onResume so it does not run while the screen is paused.
        if (controller != null) {
            controller.unlock();
        }

        if (timeoutTimer != null) {
            timeoutTimer.cancel(getHandler());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (controller != null) {
            controller.lock();
        }
        //启动聚焦计时
        if (timeoutTimer != null) {
            timeoutTimer.schedule(getHandler());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppEventBus.getInstance().register(this);

        // Built from the values read in onCreate, so onCreate must already have run.
        presenter = new app.elmefen.PaintSession(
                sourceItem,
                lastUiName,
                redraw,
                videoAdLocked,
                sourceUrl,
                adFree
        );
        timeoutTimer = new DelayedAction();

        // The controller receives the same presenter and timer that this fragment uses in
        // loadColoring and the lifecycle callbacks.
        controller = new TipsPanel(presenter, timeoutTimer);
        controller.attach(view);
        loadingView = view.findViewById(R.id.projet_str_loading_rv);
        loadingCoverCard = view.findViewById(R.id.projet_str_loading_cover_cv);
        loadingCover = view.findViewById(R.id.projet_str_loading_cover);
        progressBar = view.findViewById(R.id.projet_str_loading_pbar);
        loadingText = view.findViewById(R.id.projet_str_loading_tv);
        backButton = view.findViewById(R.id.projet_str_back_iv);
        backButton.setOnClickListener(this);
        LinearLayout notchLl = view.findViewById(R.id.notch_ll);
        //适配全面屏
        int statusBarHeight = StatusBarHelper.getInstance(BaseApplication.cur().getMainAct()).getStatusBarHeight();
        // A status bar height of 0 or less leaves the notch spacer at its layout height.
        if (statusBarHeight > 0) {
            ViewGroup.LayoutParams layoutParams = notchLl.getLayoutParams();
            layoutParams.height = statusBarHeight;
            notchLl.setLayoutParams(layoutParams);
        }
    }

    public void showExitDialog() {
        ExitConfirmDialog exitConfirmDialog = new ExitConfirmDialog(BaseApplication.cur().getMainAct(), presenter.getItem());
        // The callback calls exitColoring whatever Boolean value the dialog passes.
        exitConfirmDialog.setResultCallback(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean data) {
                exitColoring();
            }
        });
        exitConfirmDialog.show();
    }
}
