/*
 * Hosts the main page: onViewCreated builds a Renderer around the PaintListener made in onCreate
 * and attaches it to the inflated view. On first show the fragment refreshes that Renderer. If
 * back rewards are enabled, it waits one second, checks how many days have passed since the last
 * launch and may open a reward dialog whose result goes back to the Renderer. Each deferred step
 * checks viewDestroyed first, because the view can be gone by the time it runs.
 */
package com.myproject.paintcore.feature.ui.home;

import game.sdk.bridge.SdkHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.module.ui.base.PushFragment;

import app.dialog.RewardBoxDialog;

import app.lanlezo.MaterialApi;

import app.colors.ColorRecordStore;

import app.bitmap.AppConfig;

import app.media.MediaConfig;

import achievement.VideoAdManager;

import app.paint.debug.Logger2;

import game.sdk.bridge.ResultCallback;

import homepage.PaintListener;
import homepage.Renderer;

public class HomeFragment extends PushFragment {

    private PaintListener tracker;
    private Renderer presenter;

    /**
     * Static accessor used by the anonymous callbacks below; it returns null until onViewCreated
     * has run.
     */
    public static Renderer getPresenter(HomeFragment homeFragment) {
        return homeFragment.presenter;
    }

    @Override
    public void ensureFirstShow() {
        super.ensureFirstShow();
        if (presenter != null && !viewDestroyed) {
            presenter.refresh();
        }
        if (AppConfig.isOpenBackReward()) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (viewDestroyed) {
                        return;
                    }
                    // Example: a launch interval of 3 days passes the check and the dialog is
                    // given 3; an interval of 1 day shows nothing. The dialog is also skipped when
                    // ColorRecordStore reports the reward for this day number as already full.
                    Integer days = MaterialApi.getInstance().getLaunchInterval(getContext());
                    if (days >= 2) {
                        int dayNo = MaterialApi.getInstance().computeDayNo(getContext());
                        if (!ColorRecordStore.getInstance().isBackRewardFull(dayNo)) {
                            RewardBoxDialog.showRewardDialog(BaseApplication.cur().getMainAct(), days, new ResultCallback<Integer>() {
                                @Override
                                public void onResult(Integer reward) {
                                    // The reward is applied only when it is positive and only
                                    // while the view and the presenter still exist, because the
                                    // dialog can close after the view has been destroyed.
                                    if (!viewDestroyed && getPresenter(HomeFragment.this) != null && reward != null && reward > 0) {
                                        getPresenter(HomeFragment.this).applyReward(reward);
                                    }
                                }
                            });
                        }
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onFirstShow() {
        super.onFirstShow();
        SdkHelper.reportUiOpen("MainPage");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made in onCreate so the same tracker outlives view re-creation; each new view gets a
        // fresh Renderer that shares it.
        tracker = new PaintListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        Logger2.log("onCreateView:" + this.getClass().getSimpleName());
        return inflater.inflate(R.layout.kj01008090937, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new Renderer(tracker);
        attachCallback(view, presenter);
        // MediaConfig.minCount works as a one-shot flag: it is cleared before the interstitial is
        // requested, so coming back here again shows no further ad until something sets the flag
        // again.
        if (MediaConfig.minCount != null) {
            MediaConfig.minCount = null;
            VideoAdManager.getInstance().showInterstitial("goBackMain");
        }
    }
}
