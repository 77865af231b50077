/*
 * Shows one category as a list page. newInstance stores an id and a key in the arguments bundle,
 * and onCreate turns them into a PageLoader. onViewCreated hands that loader to a CategoryListPage
 * attached to the inflated view. Loading is deferred to first show, and the "ui_open" event names
 * the page after the source key.
 */
package com.myproject.paintcore.library.ui;

import game.sdk.bridge.SdkHelper;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.myproject.paintcore.R;
import com.myproject.paintcore.module.ui.base.BaseFragment;

import java.util.HashMap;

import app.category.CategoryListPage;
import app.category.PageLoader;

public class DetailFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private PageLoader args;

    private CategoryListPage presenter;

    public static CategoryListPage getPresenter(DetailFragment detailFragment) {
        return detailFragment.presenter;
    }

    /**
     * The values go through the arguments bundle so that onCreate reads them back with
     * getArguments(), including after re-creation.
     */
    public static DetailFragment newInstance(int param1, String param2) {
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void ensureFirstShow() {
        super.ensureFirstShow();
        // Deferred by 300 ms; the guard skips the load if the view was destroyed or the presenter
        // does not exist yet.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getPresenter(DetailFragment.this) == null || viewDestroyed) {
                    return;
                }
                getPresenter(DetailFragment.this).loadData();
            }
        }, 300);
    }

    @Override
    public void onFirstShow() {
        super.onFirstShow();
        HashMap<String, Object> param = new HashMap<>();
        // TextUtils.isEmpty is true for a null key and for an empty key, and both give
        // "home_other". Otherwise the key is lowercased, so a key of "Animals" becomes
        // "home_animals".
        if (TextUtils.isEmpty(args.sourceKey)) {
            param.put("ui_name", "home_other");
        } else {
            param.put("ui_name", "home_" + args.sourceKey.toLowerCase());
        }
        SdkHelper.trackEvent("ui_open", param);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            int sourceId = getArguments().getInt(ARG_PARAM1);
            String sourceKey = getArguments().getString(ARG_PARAM2);
            args = new PageLoader(sourceId, sourceKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kj1949123189, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // args is the PageLoader built in onCreate from the bundle.
        presenter = new CategoryListPage(args);
        attachCallback(view, presenter);
    }
}
