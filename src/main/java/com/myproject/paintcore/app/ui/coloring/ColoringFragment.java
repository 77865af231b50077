/*
 * Hosts the coloring screen for one material. onCreate builds the ColorLevel model from the
 * fragment arguments, and onViewCreated sizes the notch spacer and wraps the inflated layout in a
 * ColoringPage bound to that model. ensureFirstShow shows the cover and loading animation, then
 * after 300 ms asks the model to download, and either sets up the painter or navigates up to the
 * main screen. The model is created in onCreate and read by both later methods, so onCreate must
 * run first. MediaConfig.selectedSource holds the model's item while the view exists and is
 * cleared in onDestroyView.
 */
package com.myproject.paintcore.app.ui.coloring;

import game.sdk.bridge.GameCallbackBridge;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.module.ui.base.BaseFragment;

import java.util.UUID;

import game.sdk.bridge.ResultCallback;

import achievement.VideoAdManager;

import app.brush.ColoringPage;
import app.brush.ColorLevel;

import app.bitmap.GameEvents;
import app.bitmap.PaintActions;

import app.colors.ColorPickerManager;

import app.paint.debug.Logger2;

import app.media.MediaConfig;

import ui.StatusBarHelper;

public class ColoringFragment extends BaseFragment {
    private ColoringPage view;
    private ColorLevel model;

    @Override
    public void ensureFirstShow() {
        super.ensureFirstShow();
        GameEvents.reportUiOpen(model.item, "zy_coloring_load", "");
        GameEvents.reportGameLoadStart(model.item);
        view.loadCoverImage();
        view.startLoadingAnimation();
        // Posting on the fragment handler defers the download by 300 ms, so it starts only after
        // the cover and animation calls have returned.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                model.download(new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean item) {
                        // The callback must deliver a non-null Boolean, because unboxing it in
                        // this condition throws on null; true shows the painter, and false leaves
                        // the screen.
                        if (item) {
                            view.hideLoading();
                            view.setupPainter();
                        } else {
                            PaintActions.navigateUpMain();
                        }
                    }
                });
            }
        }, 300);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            MaterialInfo getMaterialInfo = (MaterialInfo) getArguments().getSerializable("sourceItemEntity");
            if (getMaterialInfo != null) {
                Logger2.log("getMaterialName:" + getMaterialInfo.getMaterialName());
            }
            // A missing or empty colorUid is replaced by a random UUID, so the model never gets an
            // empty id.
            String colorUid = getArguments().getString("colorUid");
            if (TextUtils.isEmpty(colorUid)) {
                colorUid = UUID.randomUUID().toString();
            }
            String lastUIName = getArguments().getString("lastUIName");
            boolean isRepaint = getArguments().getBoolean("isRedraw");
            boolean isVideoLock = getArguments().getBoolean("isVideoAdLock");
            // isFirstColor is true only when PaintActions.incrementTimes() returns exactly 1; the
            // call runs once per onCreate that has arguments.
            boolean isFirstColor = PaintActions.incrementTimes() == 1;
            // The shared color picker is reset before the model is built, so the new screen starts
            // from the picker's reset state.
            ColorPickerManager.getInstance().reset();
            model = new ColorLevel(getMaterialInfo, colorUid, lastUIName, isRepaint, isVideoLock, isFirstColor);
        }
        // This callback is enabled but its body is empty, so it consumes back presses and the
        // system back action does nothing while this fragment is active.
        OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
        VideoAdManager.getInstance().trackVideoStatus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.log("onCreateView:" + this.getClass().getSimpleName());
        return inflater.inflate(R.layout.fragment_coloring, container, false);
    }

    @Override
    public void onDestroyView() {
        // Clears the bridge state and the selected source that onViewCreated set, tying both to
        // the view's lifetime.
        super.onDestroyView();
        GameCallbackBridge.resetState();
        MediaConfig.selectedSource = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the model, so this needs onCreate to have found arguments; without them model is
        // still null here.
        MediaConfig.selectedSource = model.item;
        // Size the notch spacer to the reported notch height
        LinearLayout notchLl = view.findViewById(R.id.notch_ll);
        int statusHeight = StatusBarHelper.of(BaseApplication.cur().getMainAct()).getNotchHeight();
        // A notch height of zero or less leaves the spacer at its layout height.
        if (statusHeight > 0) {
            ViewGroup.LayoutParams layoutParams = notchLl.getLayoutParams();
            layoutParams.height = statusHeight;
            notchLl.setLayoutParams(layoutParams);
        }
        // Here the parameter view is the inflated root, while this.view is the ColoringPage field
        // that attachCallback binds to that root.
        this.view = new ColoringPage(model, getHandler());
        attachCallback(view, this.view);
    }
}
