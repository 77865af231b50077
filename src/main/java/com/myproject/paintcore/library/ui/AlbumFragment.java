/*
 * Shows one category as a grid page. newInstance stores an id and a key in the arguments bundle,
 * and onCreate turns them into a CategorySource. onViewCreated then hands that source to a
 * CategoryGridPage attached to the inflated view. Loading is deferred until the fragment is first
 * shown, and a "ui_open" event is reported on first show.
 */
package com.myproject.paintcore.library.ui;

import game.sdk.bridge.SdkHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.myproject.paintcore.R;
import com.myproject.paintcore.module.ui.base.BaseFragment;

import java.util.HashMap;

import app.category.CategorySource;
import app.category.CategoryGridPage;

public class AlbumFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private CategorySource args;

    private CategoryGridPage presenter;

    public static CategoryGridPage getPresenter(AlbumFragment albumFragment) {
        return albumFragment.presenter;
    }

    /**
     * The values go through the arguments bundle so that onCreate reads them back with
     * getArguments(), including when the system re-creates the fragment.
     */
    public static AlbumFragment newInstance(int param1, String param2) {
        AlbumFragment fragment = new AlbumFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void ensureFirstShow() {
        super.ensureFirstShow();
        // The load runs 300 ms later on the handler; the guard covers a view destroyed in that gap
        // or a presenter not yet built.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getPresenter(AlbumFragment.this) == null || viewDestroyed) {
                    return;
                }
                getPresenter(AlbumFragment.this).loadData();
            }
        }, 300);
    }

    @Override
    public void onFirstShow() {
        super.onFirstShow();
        HashMap<String, Object> param = new HashMap<>();

        // The ui_name is fixed for this page, unlike DetailFragment, which derives it from the
        // source key.
        param.put("ui_name", "home_album");
        SdkHelper.trackEvent("ui_open", param);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Reads back the same two keys that newInstance wrote.
            int sourceId = getArguments().getInt(ARG_PARAM1);
            String sourceKey = getArguments().getString(ARG_PARAM2);
            args = new CategorySource(sourceId, sourceKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kj01755992213, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // args is the CategorySource built in onCreate from the bundle.
        presenter = new CategoryGridPage(args);
        attachCallback(view, presenter);
    }
}
