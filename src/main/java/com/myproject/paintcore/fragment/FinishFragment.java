/*
 * Shows the finished painting, offers pending rewards and handles leaving the page. onCreate reads
 * the painting and the source page from the arguments and registers the back handler.
 * onViewCreated builds a loading overlay and an ElmeFenPage presenter for each new view, and
 * lazyInit starts the presenter and queues the reward dialogs. Back goes to the presenter first,
 * and only when the presenter does not consume it does the page navigate up, possibly after an
 * interstitial.
 */
package com.myproject.paintcore.fragment;

import game.sdk.bridge.SdkHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.paint.debug.Logger2;

import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;

import app.elmefen.ElmeFenPage;
import com.myproject.paintcore.gape.BaseFragment;
import app.elmefen.LoadingOverlay;

import achievement.VideoAdManager;

import app.bitmap.AppConfig;
import app.bitmap.PaintActions;

import app.dialog3.DiamondRewardDialog;
import app.dialog3.RewardChoiceDialog;
import app.dialog3.RewardFlameDialog;

public class FinishFragment extends BaseFragment {
    /**
     * Painting data and paths from the arguments, passed unchanged to each new presenter.
     */
    private MaterialInfo sourceItem;
    private String zipParentPath;
    private String lastPageName;
    private LoadingOverlay adPresenter;
    private ElmeFenPage mainPresenter;

    // Shows an interstitial before leaving unless the previous page was "color_in"
    private void exitWithDelay() {
        if(!"color_in".equals(lastPageName) && SdkHelper.isInterstitialReady()){
            VideoAdManager.getInstance().showInterstitial("numberFinishBack");
            // Navigation is posted 500 ms after the interstitial request instead of running at
            // once; the other branch navigates immediately.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PaintActions.navigateUpMain();
                }
            }, 500L);
        }else{
            PaintActions.navigateUpMain();
        }
    }

    private void tryExit() {
        if (mainPresenter != null) {
            // When consumeBack returns true, the presenter has handled back itself, so the page
            // stays open.
            if (!mainPresenter.consumeBack()) {
                exitWithDelay();
            }
        } else {
            exitWithDelay();
        }
    }

    @Override
    public void lazyInit() {
        super.lazyInit();
        loadPresenterContent();
        postWhenResumed(new Runnable() {
            @Override
            public void run() {
                // The two dialogs are staggered, with the reward dialog at 300 ms and the flame
                // dialog at 500 ms; the config flag picks which kind of reward dialog is shown.
                if (AppConfig.useRewardChoice()) {
                    RewardChoiceDialog.showPendingReward();
                } else {
                    DiamondRewardDialog.showPendingDialog();
                }
            }
        }, 300L);
        postWhenResumed(new Runnable() {
            @Override
            public void run() {
                RewardFlameDialog.showPendingDialog();
            }
        }, 500L);
    }

    public void loadPresenterContent() {
        // Called from lazyInit. mainPresenter must already exist.
        mainPresenter.playAfterDelay(getHandler());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sourceItem = (MaterialInfo) getArguments().getSerializable("sourceItemEntity");
            zipParentPath = getArguments().getString("zipResParentPath");
            lastPageName = getArguments().getString("lastName");
            // Entering from "color_in" shows an interstitial here, at creation, instead of at
            // exit.
            if ("color_in".equals(lastPageName)) {
                VideoAdManager.getInstance().showInterstitial("numberColorInJumpFinish");
            }
        }
        VideoAdManager.getInstance().trackVideoStatus();
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Logger2.i("===--------", "handleOnBackPressed");
                tryExit();
            }
        };
        // The callback is tied to this fragment's lifecycle, so it only intercepts back while the
        // fragment is at least started and is removed when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger2.d("onCreateView:" + this.getClass().getSimpleName());
        View view = inflater.inflate(R.layout.kj2036533974, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mainPresenter != null) {
            // mainPresenter is not cleared in onDestroyView, so the presenter from the last view
            // still gets this call.
            mainPresenter.onResumeHook();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mainPresenter != null) {
            // Both presenters are detached when the view goes away; new ones are built in the next
            // onViewCreated.
            mainPresenter.detach();
        }
        if (adPresenter != null) {
            adPresenter.detach();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mainPresenter != null) {
            mainPresenter.unlock();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mainPresenter != null) {
            mainPresenter.lock();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adPresenter = new LoadingOverlay();
        adPresenter.attach(view);
        adPresenter.hideLater(getHandler());

        // Rebuilt for each view. lazyInitCount is 0 for the first view, so only that one replays
        // the painting; a view rebuilt later (back from the share page) shows it finished.
        mainPresenter = new ElmeFenPage(sourceItem, zipParentPath, lastPageName, lazyInitCount);
        mainPresenter.attach(view);
    }
}
