/*
 * Hosts the video DIY screen. onCreate reads a JSON list of ShareItemData from the dataListJson
 * argument and builds a ThemeBuilder from it. onViewCreated attaches a ShareDiyView over that
 * builder and the fragment handler. ensureFirstShow calls the view only while the view is alive,
 * onFirstShow reports the screen with empty extra text, and onDestroyView clears pending
 * MediaPicker state.
 */
package com.myproject.paintcore.creation.ui.share.videodiy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.myproject.paintcore.R;
import com.myproject.paintcore.creation.ui.share.model.ShareItemData;
import com.myproject.paintcore.module.ui.base.BaseFragment;

import java.util.ArrayList;

import app.bitmap.GameEvents;

import app.media.GsonHolder;

import app.media.MediaPicker;

import app.paint.debug.Logger2;

import share.diy.ShareDiyView;
import share.diy.ThemeBuilder;

/**
 * 视频 DIY 界面 Fragment
 */
public class VideoDiyFragment extends BaseFragment {

    private ShareDiyView videoController;    // 界面 & 交互
    private ThemeBuilder videoModel;   // 数据

    @Override
    public void ensureFirstShow() {
        super.ensureFirstShow();
        // The view exists only after onViewCreated, and the viewDestroyed check skips the call
        // after the view is destroyed.
        if (videoController != null && !viewDestroyed) {
            videoController.onRelease();
        }
    }

    @Override
    public void onFirstShow() {
        super.onFirstShow();
        GameEvents.reportUiOpen(null, "videoDiy", "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays empty when there is no arguments bundle, so the builder receives zero items.
        ArrayList<ShareItemData> dataList = new ArrayList<>();
        if (getArguments() != null) {
            String dataListJson = getArguments().getString("dataListJson");
            // The TypeToken keeps the element type ShareItemData, which relies on that class
            // having a no-argument constructor and public fields.
            dataList = GsonHolder.getGson().fromJson(dataListJson, new TypeToken<ArrayList<ShareItemData>>() {
            }.getType());
        }
        videoModel = new ThemeBuilder(dataList);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.log("onCreateView:" + getClass().getSimpleName());
        return inflater.inflate(R.layout.kj233843736, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the base teardown so that pending media-picker state from this screen does
        // not carry over to the next screen that uses the picker.
        MediaPicker.clearPending();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built for each view creation from the same builder made in onCreate, so a rebuilt view
        // keeps the parsed items.
        videoController = new ShareDiyView(videoModel, getHandler());
        attachCallback(view, videoController);
    }

}
