/*
 * Shows the mosaic settings screen, with the work done by a MosaicSelectView presenter. onCreate
 * sends a "ui_open" event with ui_name "mosaic_setting". onViewCreated creates and binds the
 * presenter, moves the top bar below the status bar, and sets up the back button, mosaic selector
 * and overlay. lazyInit then reloads the mosaic list, and onDestroyView destroys the presenter.
 * loadSettings relies on the presenter created in onViewCreated.
 */
package com.myproject.paintcore.gape;

import game.sdk.bridge.SdkHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.paint.debug.Logger2;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.ui.MosaicSelectView;

import java.util.HashMap;

import ui.StatusBarHelper;

public class MosaicSettingFragment extends BaseFragment {

    private MosaicSelectView presenter;

    private String param1;
    private String param2;


    public void loadSettings() {
        // Requires onViewCreated to have run, since the presenter is only created there.
        presenter.reloadMosaicList();
    }

    @Override
    public void lazyInit() {
        super.lazyInit();
        loadSettings();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString("param1");
            param2 = getArguments().getString("param2");
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("ui_name", "mosaic_setting");
        SdkHelper.trackEvent("ui_open", map);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.log("onCreateView:" + getClass().getSimpleName());
        return inflater.inflate(R.layout.kj075944801, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.destroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh presenter is created for each view and destroyed in onDestroyView.
        presenter = new MosaicSelectView();
        presenter.bindView(view);
        View topbar = view.findViewById(R.id.mosaic_top_bar_ll);
        //根据刘海屏高度调整布局显示区域
        int notchHeight = StatusBarHelper.getInstance(BaseApplication.cur().getMainAct()).getStatusBarHeight();
        if (notchHeight > 0) {
            // The cast requires the top bar's parent to be a ConstraintLayout. A status bar height
            // of 24 px gives a 24 px top margin; a height of 0 or less keeps the XML margins.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) topbar.getLayoutParams();
            params.setMargins(0, notchHeight, 0, 0);
            topbar.setLayoutParams(params);
        }
        presenter.initBackButton();
        presenter.initMosaicSelector();
        presenter.initOverlay();
    }
}
