/*
 * Shows the screen that follows a finished coloring. It reads the material and its resource folder
 * from the arguments, then builds a finish panel over the inflated layout, and a recommendation
 * panel when allowed. Once lazy init runs, it plays delayed animations and shows pending reward
 * dialogs. Back presses go to the finish panel first and otherwise navigate up to main. The panels
 * are created in onViewCreated and detached in onDestroyView, and the pause, resume and destroy
 * callbacks each call into the finish panel when it exists.
 */
package com.myproject.paintcore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.gape.BaseFragment;

import game.sdk.bridge.ResultCallback;

import app.elmefen.LoadingOverlay;
import app.elmefen.ElmeFenFragment;
import app.elmefen.RecommendPage;

import achievement.SkinManager;
import achievement.VideoAdManager;
import achievement.AssetCipher;

import org.jetbrains.annotations.NotNull;

import app.bitmap.AppConfig;
import app.bitmap.PaintActions;
import app.bitmap.AppSettings;
import app.bitmap.AppUtils;

import app.dialog3.RewardFlameDialog;
import app.dialog3.RewardChoiceDialog;
import app.dialog3.DiamondRewardDialog;

public class ColoringDoneFragment extends BaseFragment {
    private MaterialInfo sourceItem;
    private String zipParentPath;
    private LoadingOverlay effectView;
    private ElmeFenFragment finishPanel;
    private RecommendPage challengePanel;

    /**
     * Static entry used by the back-press callback registered in onCreate; it only delegates to
     * checkFinish.
     */
    public static void handleBackPress(ColoringDoneFragment finishFill) {
        finishFill.checkFinish();
    }

    private void runFinishAction() {
        PaintActions.navigateUpMain();
    }

    public static ElmeFenFragment getFinishPanel(ColoringDoneFragment finishFill) {
        return finishFill.finishPanel;
    }

    // The finish panel may consume the back press; otherwise leave the screen
    private void checkFinish() {
        // With no panel yet, because back was pressed before onViewCreated, the screen is left at
        // once; a true result from the panel means it handled the press and the screen stays.
        if (this.finishPanel != null) {
            if (!this.finishPanel.handleBackPress()) {
                runFinishAction();
                return;
            }
            return;
        }
        runFinishAction();
    }

    public static RecommendPage getChallengePanel(ColoringDoneFragment finishFill) {
        return finishFill.challengePanel;
    }

    @Override
    public void lazyInit() {
        super.lazyInit();
        // finishPanel is used here without a null check, so lazy init must come after
        // onViewCreated has built the panel.
        this.finishPanel.scheduleColorAnimation(getHandler());
        // Runs 300 ms later once resumed: refreshes recommendations if they were built, starts the
        // flame animation, then shows one pending reward dialog, either the choice variant or the
        // diamond one depending on AppConfig.useRewardChoice.
        postWhenResumed(new Runnable() {
            @Override
            public void run() {
                if (ColoringDoneFragment.getChallengePanel(ColoringDoneFragment.this) != null) {
                    ColoringDoneFragment.getChallengePanel(ColoringDoneFragment.this).refresh();
                }
                ColoringDoneFragment.getFinishPanel(ColoringDoneFragment.this).startFlameAnimation();
                if (AppConfig.useRewardChoice()) {
                    RewardChoiceDialog.showPendingReward();
                } else {
                    DiamondRewardDialog.showPendingDialog();
                }
            }
        }, 300L);
        // Posted with a 500 ms delay against the 300 ms above, so the flame reward dialog is
        // requested after the other reward dialog.
        postWhenResumed(new Runnable() {
            @Override
            public void run() {
                RewardFlameDialog.showPendingDialog();
            }
        }, 500L);
    }

    @Override
    public void onLazyInit() {
        super.onLazyInit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, sourceItem and zipParentPath stay null and no interstitial is
        // requested; the panels built later still receive these fields.
        if (getArguments() != null) {
            this.sourceItem = (MaterialInfo) getArguments().getSerializable("sourceItemEntity");
            this.zipParentPath = getArguments().getString("zipResParentPath");
            VideoAdManager.getInstance().showInterstitial("numberJumpFinish");
        }
        // Enabled from the start, so every back press on this screen is routed to checkFinish;
        // registering with this fragment as owner ties the callback to the fragment's lifecycle.
        OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                ColoringDoneFragment.handleBackPress(ColoringDoneFragment.this);
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kj890464339, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because the panel exists only once onViewCreated has run.
        if (this.finishPanel != null) {
            this.finishPanel.onResumeHook();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each helper attached to the view is detached here; challengePanel is null whenever
        // shouldShowChallenge was false.
        if (this.effectView != null) {
            this.effectView.detach();
        }
        if (this.finishPanel != null) {
            this.finishPanel.detach();
        }
        if (this.challengePanel != null) {
            this.challengePanel.detach();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with lock in onResume, so the panel is locked only while the fragment is resumed.
        if (this.finishPanel != null) {
            this.finishPanel.unlock();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.finishPanel != null) {
            this.finishPanel.lock();
        }
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SkinManager.getInstance().applyMyBackground(view);
        // The overlay is attached to the new view first and then hidden after a delay on the
        // fragment handler.
        this.effectView = new LoadingOverlay();
        this.effectView.attach(view);
        this.effectView.hideLater(getHandler());
        LottieAnimationView lottie = view.findViewById(R.id.color_finish_lottie);
        // The celebration animation only plays when AppSettings.stateIndex is above 1; otherwise
        // the Lottie view keeps the visibility set in the layout.
        if (AppSettings.stateIndex > 1) {
            lottie.setVisibility(View.VISIBLE);
            lottie.setAnimationFromJson(AssetCipher.getInstance().readEncryptedAsset(BaseApplication.cur(), "lottie/finshi_qz.json"), "finshi_qz");
            lottie.playAnimation();
        }
        // Receives the material and folder read in onCreate plus lazyInitCount; each setup call
        // below wires one part of the attached view.
        this.finishPanel = new ElmeFenFragment(this.sourceItem, this.zipParentPath, "coloring_finish", this.lazyInitCount);
        this.finishPanel.attach(view);
        this.finishPanel.setupColorView();
        this.finishPanel.setupFlameButton();
        // Closing from the panel always leaves to main, whatever Boolean is passed.
        this.finishPanel.setupCloseButton(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                PaintActions.navigateUpMain();
            }
        });
        this.finishPanel.setupSaveButton();
        this.finishPanel.setupShareButton();
        this.finishPanel.setupContinueColorButton();
        this.finishPanel.setupRedrawButton();
        this.finishPanel.setupBuildingText();
        this.finishPanel.setupDecalView();
        this.finishPanel.setupBarLayout();
        this.finishPanel.setupFlameTip();
        if (shouldShowChallenge()) {
            this.challengePanel = new RecommendPage(this.sourceItem);
            this.challengePanel.attach(view);
            this.challengePanel.buildRecommendList("coloring_finish");
        }
    }

    /**
     * True only when AppUtils.isDisabledByDefault holds and the material's challenge id is 0.
     */
    public boolean shouldShowChallenge() {
        return AppUtils.isDisabledByDefault() && this.sourceItem.getChallengesId() == 0;
    }
}
