/*
 * Shows the finish page for one material, built around a ShareContext made from the material and
 * color id passed in the arguments. onCreate builds that model, reports the page open and installs
 * a back handler. onViewCreated creates a FinishPagePresenter with the model and the base handler
 * and attaches it. ensureFirstShow then tells the presenter to start whenever the base class runs
 * it on a visible resume.
 */
package com.myproject.paintcore.module.ui.finish;

import game.sdk.bridge.SdkHelper;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import finish.page.FinishPagePresenter;
import finish.page.ShareContext;

import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.module.ui.base.BaseFragment;

import achievement.VideoAdManager;

import app.bitmap.PaintActions;

public class FinishPageFragment extends BaseFragment {

    //属性
    private MaterialInfo sourceItem;
    private String colorUid;
    private ShareContext model;
    private FinishPagePresenter presenter;

    @Override
    public void ensureFirstShow() {
        // Unlike onFirstShow, this runs again after the view is recreated, so each new presenter
        // gets its own startPage call.
        super.ensureFirstShow();
        //判断
        if (presenter != null) {
            //显示
            presenter.startPage();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            sourceItem = (MaterialInfo) getArguments().getSerializable("sourceItemEntity");
            colorUid = getArguments().getString("colorUid");
            // An empty or missing colorUid falls back to the material id as text, for example id
            // 42 gives "42"; this step needs sourceItem to be present.
            if (TextUtils.isEmpty(colorUid)) {
                colorUid = "" + sourceItem.id;
            }
        }

        // Runs even without arguments, in which case the model gets a null material and a null id.
        model = new ShareContext(sourceItem, colorUid);

        SdkHelper.reportUiOpen("zyFinishPage");

        OnBackPressedCallback backHandler = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The back press is fully taken here: it navigates up to the main screen and then
                // asks for an interstitial tagged "zyFinishBack".
                PaintActions.navigateUpMain();

                //展示广告
                VideoAdManager.getInstance().showInterstitial("zyFinishBack");
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backHandler);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kj543022933, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //创建
        presenter = new FinishPagePresenter(model, getHandler());
        attachCallback(view,presenter);
    }
}
