/*
 * Hosts the my-work screen. onCreate reads an optional mediaType argument into a FeedTabModel and
 * reports the UI open under "myPublish". onViewCreated builds a MyWorkFragment view controller
 * from that model and this fragment's handler and attaches it to the inflated layout. The tabs and
 * pager are set up later, in ensureFirstShow, through the child fragment manager, so the page
 * fragments are only created once the screen is first shown.
 */
package com.myproject.paintcore.main.ui.mywork;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.myproject.paintcore.R;
import com.myproject.paintcore.module.ui.base.BaseFragment;

import ad.feed.FeedTabModel;
import game.sdk.bridge.SdkHelper;

/**
 * A simple {@link Fragment} subclass.
 */
public class MyWorkContainerFragment extends BaseFragment {

    private String mediaType;
    private FeedTabModel model;
    private MyWorkFragment pager;

    public MyWorkContainerFragment() {
        // Required empty public constructor
    }

    @Override
    public void ensureFirstShow() {
        super.ensureFirstShow();
        // pager is null until onViewCreated has run; if ensureFirstShow comes earlier, pager setup
        // is skipped.
        if (pager != null) {
            pager.setupPager(getChildFragmentManager());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mediaType stays null, and FeedTabModel receives null.
        if (getArguments() != null) {
            mediaType = getArguments().getString("mediaType");
        }

        model = new FeedTabModel(mediaType);
        SdkHelper.reportUiOpen("myPublish");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.kj051692535, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pager = new MyWorkFragment(model, getHandler());
        attachCallback(view, pager);
    }
}
