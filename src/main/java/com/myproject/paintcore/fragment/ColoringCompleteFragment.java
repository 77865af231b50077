/*
 * Shows the finished-coloring page for one material. onCreate reads the source material and the
 * zip resource parent path from the arguments, reports a page-open event and registers a
 * back-press callback. onViewCreated builds an ElmeFenFragment controller over the inflated view
 * and sets up its buttons and views. A back press goes to the controller first; only when it does
 * not handle the press does the page close through closeAfterDelay. The controller is created in
 * onViewCreated, and lazyInit uses it without a null check, so lazyInit relies on running after
 * the view exists.
 */
package com.myproject.paintcore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.paint.debug.Logger2;

import app.elmefen.ElmeFenFragment;

import app.bitmap.GameEvents;
import app.bitmap.PaintActions;

import achievement.SkinManager;
import achievement.VideoAdManager;

import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.gape.BaseFragment;

import game.sdk.bridge.SdkHelper;

import game.sdk.bridge.ResultCallback;

import org.jetbrains.annotations.NotNull;

/**
 * 涂色完成页面
 */
public class ColoringCompleteFragment extends BaseFragment {

    //源素材
    private MaterialInfo sourceItem;
    //zip资源的父目录路径
    private String zipParentPath;

    /**
     * Created in onViewCreated with closeAfterDelay as its close callback and detached in
     * onDestroyView; it stays null until the view exists, which is why the back and lifecycle
     * paths check it.
     */
    private ElmeFenFragment controller;

    /**
     * Set once in onCreate; the same name goes to the page-open report and to the controller.
     */
    private String eventName;

    /**
     * 返回上一页
     */
    private void tryClose() {
        //交给ColorFinishFragment处理
        if (controller != null) {
            // A false return means the controller did not consume the press, so the page closes
            // instead.
            if (!controller.handleBackPress()) {
                closeAfterDelay();
            }
        } else {
            // Without a controller, for example a back press before onViewCreated, the page still
            // closes through the same ad-then-navigate path.
            closeAfterDelay();
        }
    }

    @Override
    public void lazyInit() {
        super.lazyInit();
        // The animation is scheduled on this fragment's handler, the same handler closeAfterDelay
        // posts to.
        controller.scheduleColorAnimation(getHandler());
    }

    /**
     * 返回上一页
     */
    private void closeAfterDelay() {
        // Example: with an interstitial ready, the ad is shown under the tag "numberFinishClose"
        // and navigating up is posted 500 ms later; with none ready, the page navigates up at
        // once.
        if (SdkHelper.isInterstitialReady()) {
            VideoAdManager.getInstance().showInterstitial("numberFinishClose");
            //延迟0.5秒返回上一页
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PaintActions.navigateUpMain();
                }
            }, 500);
        } else {
            PaintActions.navigateUpMain();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The keys "sourceItemEntity" and "zipResParentPath" must match the caller's
            // arguments; with no arguments both fields stay null and are passed on as null.
            sourceItem = (MaterialInfo) bundle.getSerializable("sourceItemEntity");
            zipParentPath = bundle.getString("zipResParentPath");
        }

        // Assigned before the report below, which reads it.
        eventName = "coloring_complete";

        //页面打点
        GameEvents.reportUiOpen(sourceItem, eventName, "");

        //监听返回键事件
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                //返回键事件
                Logger2.d("===--------", "handleOnBackPressed");
                // Goes through the static helper to tryClose, so the controller can intercept the
                // press.
                ColoringCompleteFragment.handleBackPress(ColoringCompleteFragment.this);
            }
        };
        // Registered with this fragment as lifecycle owner, so the callback only acts while the
        // fragment is started and is removed when it is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    //处理返回键事件
    public static void handleBackPress(ColoringCompleteFragment fragment) {
        fragment.tryClose();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kj0879532030, container, false);
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SkinManager.getInstance().applyMyBackground(view);
        //绑定View
        controller = new ElmeFenFragment(sourceItem, zipParentPath, eventName, this::closeAfterDelay);
        // Attach runs before every setup call that follows.
        controller.attach(view);

        controller.setupColorView();

        controller.setupFlameButton();

        //关闭按钮回调：返回上一页
        controller.setupCloseButton(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean s) {
                // The Boolean result is ignored; any result closes the page through the
                // interstitial path.
                finishPage(ColoringCompleteFragment.this);
            }
        });

        controller.setupShareButton();
        controller.setupSaveButton();
        controller.setupDeleteButton();
        controller.setupRedrawButton();
        controller.setupContinueColorButton();
        controller.setupBuildingText();
        controller.setupDecalView();
        controller.setupBarLayout();
    }

    //视图被销毁
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (controller != null) {
            // The field is kept after detach; the next onViewCreated replaces it with a new
            // controller.
            controller.detach();
        }
    }

    //返回上一页
    public static void finishPage(ColoringCompleteFragment fragment) {
        fragment.closeAfterDelay();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (controller != null) {
            // lock on resume is paired with unlock in onPause.
            controller.lock();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (controller != null) {
            controller.unlock();
        }
    }

    //Fragment销毁时
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            // onResumeHook is the controller call made on destroy, after detach has already run in
            // onDestroyView.
            controller.onResumeHook();
        }
    }

}
