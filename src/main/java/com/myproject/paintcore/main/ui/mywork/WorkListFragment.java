/*
 * Fragment showing one list of the user's works for the media type passed as param1. onCreate
 * builds a FeedDataSource for that type, and onViewCreated registers with the app event bus and
 * attaches a FeedListPresenter using this fragment's handler. ensureFirstShow starts the first
 * load. An UploadSuccessEvent, delivered on the main thread, refreshes only the video list, and
 * only while the presenter exists and the view is alive. onDestroyView unregisters from the bus,
 * pairing with the registration made on each view creation.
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

import event.UploadSuccessEvent;

import ad.feed.FeedDataSource;
import ad.feed.FeedListPresenter;

import bus.AppEventBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link WorkListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WorkListFragment extends BaseFragment {

    private FeedListPresenter presenter;
    private FeedDataSource listModel;

    public WorkListFragment() {
        // Required empty public constructor
    }

    /**
     * The type is stored under "param1"; MyWorkPagerAdapter passes either "image" or "video".
     */
    public static WorkListFragment newInstance(String param1) {
        WorkListFragment fragment = new WorkListFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void ensureFirstShow() {
        super.ensureFirstShow();
        // presenter is created in onViewCreated; before that, the first load is skipped.
        if (presenter != null) {
            presenter.loadData();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // "image" applies only when there are no arguments; if arguments exist without param1,
        // getString returns null and type becomes null.
        String type = "image";
        if (getArguments() != null) {
            type = getArguments().getString("param1");
        }
        listModel = new FeedDataSource(type);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.kj1954068151, container, false);
    }

    @Override
    public void onDestroyView() {
        // Unregistering here stops events from reaching a fragment whose view is gone;
        // onViewCreated registers again if the view is recreated.
        AppEventBus.get().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(UploadSuccessEvent event) {
        if (event == null) {
            return;
        }

        if (presenter == null) {
            return;
        }

        if (viewDestroyed) {
            return;
        }

        // Only the video list reacts to uploads; an image list ignores the event.
        if ("video".equals(listModel.type)) {
            presenter.refresh();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppEventBus.get().register(this);

        presenter = new FeedListPresenter(listModel, getHandler());
        attachCallback(view, presenter);
    }
}
