/*
 * Shows the share page for a finished painting. onCreate reads the painting, the resource path and
 * the previous page name from the arguments, and makes back always return to the main page.
 * onViewCreated creates a SignPage presenter for each view, lazyInit asks it to refresh the cover,
 * and onLazyInit reports that the page opened. The presenter is null until onViewCreated, so
 * loadShareContent must not run before it.
 */
package com.myproject.paintcore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bitmap.GameEvents;
import app.bitmap.PaintActions;

import app.elmefen.SignPage;
import com.myproject.paintcore.gape.BaseFragment;

import app.paint.debug.Logger2;

import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;

public class ShareFragment extends BaseFragment {
    private MaterialInfo sourceItem;
    private String zipParentPath;
    private SignPage sharePresenter;
    /**
     * Name of the previous page, read from the "lastName" argument and passed both to the
     * presenter and to the analytics report.
     */
    private String pageName;

    private void closeSharePage() {
        // Back does not return to the previous fragment; it always navigates up to the main page.
        PaintActions.navigateUpMain();
    }

    @Override
    public void lazyInit() {
        super.lazyInit();
        loadShareContent();
    }

    @Override
    public void onLazyInit() {
        super.onLazyInit();
        GameEvents.reportUiOpen(sourceItem, "share_f", pageName);
    }

    public void loadShareContent() {
        sharePresenter.refreshCover(getHandler());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sourceItem = (MaterialInfo) getArguments().getSerializable("sourceItemEntity");
            zipParentPath = getArguments().getString("zipResParentPath");
            pageName = getArguments().getString("lastName");
        }

        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Logger2.i("===--------", "handleOnBackPressed");
                closeSharePage();
            }
        };
        // The callback is bound to this fragment's lifecycle, so the handler is removed once the
        // fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger2.d("onCreateView:" + this.getClass().getSimpleName());
        View view = inflater.inflate(R.layout.kj1098769874, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sharePresenter != null) {
            // The presenter is kept after onDestroyView, so the one from the last view gets this
            // call.
            sharePresenter.onResumeHook();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (sharePresenter != null) {
            sharePresenter.detach();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (sharePresenter != null) {
            sharePresenter.unlock();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sharePresenter != null) {
            // The presenter is locked on resume and unlocked on pause, but only once a view has
            // produced a presenter.
            sharePresenter.lock();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sharePresenter = new SignPage(sourceItem, zipParentPath, pageName);
        sharePresenter.attach(view);
    }
}
