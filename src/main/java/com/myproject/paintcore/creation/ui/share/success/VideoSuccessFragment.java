/*
 * Hosts the screen shown after sharing. onCreate reads a JSON list of MaterialInfo from the
 * dataListJson argument with Gson and wraps it in a ShareRecordState. onViewCreated attaches a
 * ShareRecordPage for that state to the inflated layout. ensureFirstShow calls it only while the
 * view is still alive, and onFirstShow reports the screen with the state's share text.
 */
package com.myproject.paintcore.creation.ui.share.success;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miribex.tada.material.MaterialInfo;
import com.google.gson.reflect.TypeToken;
import com.myproject.paintcore.R;
import com.myproject.paintcore.module.ui.base.BaseFragment;

import java.util.ArrayList;

import app.bitmap.GameEvents;

import app.media.GsonHolder;

import app.paint.debug.Logger2;

import share.ShareRecordPage;
import share.ShareRecordState;

/**
 * 分享后页面
 */
public class VideoSuccessFragment extends BaseFragment {

    private ShareRecordPage successController;
    private ShareRecordState successModel;

    @Override
    public void ensureFirstShow() {
        super.ensureFirstShow();
        // The page exists only after onViewCreated, and the viewDestroyed check skips the call
        // once the view is gone.
        if (successController != null && !viewDestroyed) {
            successController.pausePlayer();
        }
    }

    @Override
    public void onFirstShow() {
        super.onFirstShow();
        GameEvents.reportUiOpen(null, "videoSuccess", successModel.shareText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts as an empty list, so without an arguments bundle the state is built from zero
        // materials.
        ArrayList<MaterialInfo> dataList = new ArrayList<>();
        if (getArguments() != null) {
            String dataListJson = getArguments().getString("dataListJson");
            // The TypeToken keeps the generic element type, so Gson builds MaterialInfo objects
            // and not untyped maps.
            dataList = GsonHolder.getGson().fromJson(dataListJson, new TypeToken<ArrayList<MaterialInfo>>() {
            }.getType());
        }
        successModel = new ShareRecordState(dataList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.log("onCreateView:" + getClass().getSimpleName());
        return inflater.inflate(R.layout.kj293663367, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        successController = new ShareRecordPage(successModel);
        attachCallback(view, successController);
    }

}
