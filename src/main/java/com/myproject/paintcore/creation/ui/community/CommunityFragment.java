/*
 * Hosts the community screen. onCreate creates one MediaTypeSetting that lives as long as the
 * fragment and reports the screen as opened. onViewCreated wraps the inflated layout in a
 * CommunityView built from that setting, the fragment handler and the child fragment manager.
 * ensureFirstShow asks that view to refresh, and onDestroyView detaches it. Because the setting is
 * created only in onCreate, the image or video choice carries over when the view is rebuilt.
 */
package com.myproject.paintcore.creation.ui.community;

import game.sdk.bridge.SdkHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.myproject.paintcore.R;
import com.myproject.paintcore.module.ui.base.BaseFragment;

import app.media.MediaConfig;

import app.feed2.MediaTypeSetting;

import achievement.VideoAdManager;

/**
 * 广场界面
 */
public class CommunityFragment extends BaseFragment {
    private CommunityView communityView; // 界面
    private MediaTypeSetting pageController;

    @Override
    public void ensureFirstShow() {
        super.ensureFirstShow();
        // Null until onViewCreated has built the view, so a first show that happens earlier does
        // nothing.
        if (communityView != null) {
            communityView.refresh();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageController = new MediaTypeSetting();
        SdkHelper.reportUiOpen("Community");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kj01189402736, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching releases the view's hold on the old layout; a new CommunityView is built if
        // the view is created again.
        if (communityView != null) {
            communityView.detach();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        communityView = new CommunityView(pageController, getHandler(), getChildFragmentManager());
        attachCallback(view, communityView);

        // A non-null MediaConfig.pageSize acts as a one-shot flag. Clearing it before showing the
        // interstitial means the ad plays once each time the flag is set, not on every view
        // creation.
        if (MediaConfig.pageSize != null) {
            MediaConfig.pageSize = null;
            VideoAdManager.getInstance().showInterstitial("gameChange");
        }
    }

}
