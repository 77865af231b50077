/*
 * Hosts the video page. onCreate turns the "taskInfo" work item and the "scene" string from the
 * arguments into VideoPageArgs, onViewCreated builds a VideoPageFragment from them and attaches it
 * to the view, and ensureFirstShow asks that fragment to load videos. Without arguments pageArgs
 * stays null, so no back handler is registered and no video page is created. Back presses are
 * swallowed until the saved guide progress under "videoGuidDone" passes 3, which happens when the
 * adapter's final guide overlay writes 4.
 */
package com.myproject.paintcore.feature.ui.video;

import game.sdk.bridge.SdkHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import achievement.VideoAdManager;

import app.bitmap.MmkvStore;
import app.bitmap.PaintActions;
import app.media.MediaConfig;

import com.myproject.paintcore.R;
import com.myproject.paintcore.main.data.bean.WorkItem;
import com.myproject.paintcore.module.ui.base.BaseFragment;

import args.VideoPageArgs;

public class VideoPageHostFragment extends BaseFragment {

    private VideoPageFragment videoPage;

    private VideoPageArgs pageArgs;

    @Override
    public void ensureFirstShow() {
        super.ensureFirstShow();
        // Null when no arguments were given or when the view has not been created yet.
        if (videoPage != null) {
            videoPage.loadVideos();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) {
            return;
        }
        WorkItem workItem = (WorkItem) getArguments().getSerializable("taskInfo");
        String scene = getArguments().getString("scene");
        pageArgs = new VideoPageArgs(scene, null, workItem);
        SdkHelper.reportUiOpen("videoPage");
        // 添加返回键回调，引导未完成时不处理返回
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Progress reaches 4 only after the final overlay. At 3 or below the press is
                // consumed and nothing happens, because this callback stays enabled.
                int code = (int) MmkvStore.getData("videoGuidDone", 0);
                if (code > 3) {
                    // 处理返回逻辑
                    PaintActions.navigateUpMain();
                    // 展示插屏
                    VideoAdManager.getInstance().showInterstitial("videoPageBack");
                }
            }
        };
        // 注册回调到宿主Activity，生命周期绑定当前Fragment
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kj619822311, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoPage != null) {
            videoPage.onResumeHook();
        }
        // Clears the video feed shared by the list the page was opened from when this page is destroyed.
        MediaConfig.feedDataSource = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (pageArgs == null) {
            return;
        }
        videoPage = new VideoPageFragment(pageArgs, getHandler());
        attachCallback(view, videoPage);
    }
}
