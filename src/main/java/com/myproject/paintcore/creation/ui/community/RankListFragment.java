/*
 * Shows one ranked feed list inside the community image pager. newInstance stores the category and
 * section name as arguments, and onCreate turns them into a FeedDataSource. onViewCreated attaches
 * a FeedPresenter over that source to the layout, and ensureFirstShow tells the presenter to load.
 * While the fragment exists, it listens on the app event bus for ItemUpdate messages and applies
 * them to the data source, so item changes made elsewhere show up in the list.
 */
package com.myproject.paintcore.creation.ui.community;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.myproject.paintcore.R;
import com.myproject.paintcore.module.ui.base.BaseFragment;

import event.ItemUpdate;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import bus.AppEventBus;

import app.feed2.FeedDataSource;
import app.feed2.FeedPresenter;

/**
 * Each instance is registered on the event bus from onCreate to onDestroy.
 */
public class RankListFragment extends BaseFragment {

    private FeedPresenter listController;
    private FeedDataSource listModel;

    public static RankListFragment newInstance(String category, String sectionName) {
        RankListFragment fragment = new RankListFragment();
        Bundle args = new Bundle();
        args.putString("param1", category);
        args.putString("param2", sectionName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void ensureFirstShow() {
        super.ensureFirstShow();
        if (listController != null) {
            // Initialization waits until the page is first shown, not just created, so pages the
            // pager builds ahead of time do not load yet.
            listController.init();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration pairs with the unregister in onDestroy. Leaving either one out would
        // keep the bus pointing at a destroyed fragment or stop updates from arriving.
        AppEventBus.getDefault().register(this);
        if (getArguments() != null) {
            String category = getArguments().getString("param1");
            String sectionName = getArguments().getString("param2");
            // This is skipped when the fragment has no arguments; listModel then stays null and
            // the presenter is built with null.
            listModel = new FeedDataSource(category, sectionName, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kj0421402736, container, false);
    }

    @Override
    public void onDestroy() {
        AppEventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(ItemUpdate msg) {
        // Runs on the main thread. The update goes to the data source only when both the message
        // and the source exist.
        if (msg != null) {
            if (listModel != null) {
                listModel.updateItemStatus(msg);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listController = new FeedPresenter(listModel, getHandler(), "Nemgarfegaperauqsyzt");
        attachCallback(view, listController);
    }
}
