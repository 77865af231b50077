/*
 * Hosts the share-step screen. onCreate builds a PaintSession from the source material, colour uid
 * and previous screen name in the arguments, or a default session if there are none. onViewCreated
 * attaches a ShareStepPresenter for that session to the inflated layout. ensureFirstShow binds it
 * only while the view still exists, and onFirstShow reports the screen with the session title.
 */
package com.myproject.paintcore.creation.ui.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.module.ui.base.BaseFragment;

import app.bitmap.GameEvents;

import app.paint.debug.Logger2;

import app.paint2.PaintSession;
import app.paint2.ShareStepPresenter;

/**
 * 分享步骤 Fragment
 */
public class ShareStepFragment extends BaseFragment {

    private ShareStepPresenter shareController; // 界面 & 交互
    private PaintSession shareModel;   // 分享的一些信息

    @Override
    public void ensureFirstShow() {
        super.ensureFirstShow();
        // Both checks are needed: the presenter exists only after onViewCreated, and it should not
        // bind after the view has been destroyed.
        if (shareController != null && !viewDestroyed) {
            shareController.onBind();
        }
    }

    @Override
    public void onFirstShow() {
        super.onFirstShow();
        // Relies on onCreate having set shareModel. The title comes from the arguments or from the
        // default session.
        GameEvents.reportUiOpen(null, "shareStep", shareModel.title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The argument keys sourceItemEntity, colorUid and lastUIName must match the keys used
            // by whoever opens this fragment.
            MaterialInfo mineSource = (MaterialInfo) getArguments().getSerializable("sourceItemEntity");
            String mineColorUid = getArguments().getString("colorUid");
            String mineName = getArguments().getString("lastUIName");
            shareModel = new PaintSession(mineSource, mineColorUid, mineName);
        } else {
            shareModel = new PaintSession();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.log("onCreateView:" + getClass().getSimpleName());
        return inflater.inflate(R.layout.kj0309646086, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shareController = new ShareStepPresenter(shareModel);
        attachCallback(view, shareController);
    }

}
