/*
 * Shows an album detail screen whose data is loaded by an AlbumPresenter. onCreate reads the album
 * number from the arguments, asks for an interstitial and hands back presses to the presenter.
 * onViewCreated builds the presenter and attaches it to the view through the base class.
 * ensureFirstShow, which the base class runs on a visible resume, logs the first open and then
 * schedules the data load 300 ms later on the fragment's handler.
 */
package com.myproject.paintcore.module.ui.album;

import game.sdk.bridge.SdkHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import album.AlbumDesData;
import album.AlbumPresenter;

import com.myproject.paintcore.R;
import com.myproject.paintcore.module.ui.base.BaseFragment;

import java.util.HashMap;

import achievement.VideoAdManager;

public class AlbumDesFragment extends BaseFragment {

    //属性
    private AlbumPresenter albumPresenter;
    /**
     * Stays null when the fragment has no arguments, and is then passed to the presenter as null.
     */
    private AlbumDesData albumId;

    @Override
    public void ensureFirstShow() {
        // The base call fires onFirstShow only once, but this method runs again after the view is
        // recreated, so each new view gets its own delayed load.
        super.ensureFirstShow();

        //请求
        if (getView() != null) {
            getView().requestLayout();
        }

        //延迟300毫秒
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The presenter already exists here because onViewCreated runs before onResume.
                // viewDestroyed skips the load if the view went away during the 300 ms wait.
                if (albumPresenter != null && !viewDestroyed) {
                    albumPresenter.loadData(getHandler());
                }
            }
        }, 300);
    }

    @Override
    public void onFirstShow() {
        super.onFirstShow();

        //打印
        HashMap<String, Object> params = new HashMap<>();
        params.put("ui_name", "album_des");
        SdkHelper.trackEvent("ui_open", params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the key is missing, so a bundle without "gID" still
            // builds data, with album 0.
            int gID = getArguments().getInt("gID");
            albumId = new AlbumDesData(gID);
        }

        VideoAdManager.getInstance().showInterstitial("albumDes");

        //退出事件
        OnBackPressedCallback backHandler = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (albumPresenter != null) {
                    albumPresenter.onBackPressed();
                }
            }
        };
        // With this fragment as owner, the callback is tied to its lifecycle. Since it is created
        // enabled, it takes every back press while the fragment is started and leaves the decision
        // to the presenter.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kj1401426576, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        albumPresenter = new AlbumPresenter(albumId);
        attachCallback(view, albumPresenter);
    }
}
