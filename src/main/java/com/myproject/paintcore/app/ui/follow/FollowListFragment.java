/*
 * Hosts a follow list screen. onCreate builds the FollowFeed presenter for the requested list
 * type, registers on the app event bus and installs a back handler. onViewCreated wraps the layout
 * in the list view built from that presenter, and ensureFirstShow loads its content 300 ms later.
 * FollowEvent messages on the main thread reach the presenter only once the view exists, and bus
 * registration lasts from onCreate to onDestroy.
 */
package com.myproject.paintcore.app.ui.follow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.myproject.paintcore.R;
import com.myproject.paintcore.module.ui.base.BaseFragment;

import events.FollowEvent;

import bus.AppEventBus;

import follow.list.FollowFeed;

import achievement.VideoAdManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowListFragment extends BaseFragment {
    private FollowFeed presenter;
    private follow.list.FollowListFragment view;

    @Override
    public void ensureFirstShow() {
        super.ensureFirstShow();
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed task can run before onViewCreated has set the view, so the null
                // check skips loading in that case.
                if (view != null) {
                    view.initContent();
                }
            }
        }, 300);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "following" default applies only when there are no arguments; when there are
        // arguments but no uiType key, getString returns null and that is passed on.
        String uiType = "following";
        if (getArguments() != null) {
            uiType = getArguments().getString("uiType");
        }
        presenter = new FollowFeed(uiType);
        AppEventBus.getInstance().register(this);
        OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back presses go to the list view's exitPage; before the view exists they are
                // consumed with no action, since the callback stays enabled.
                if (view != null) {
                    view.exitPage();
                }
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
        VideoAdManager.getInstance().showInterstitial("follow");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_follow_list, container, false);
    }

    @Override
    public void onDestroy() {
        // Unregistering pairs with the register call in onCreate, so no bus events are delivered
        // after destruction.
        AppEventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(FollowEvent remoteMessage) {
        // Events that arrive before onViewCreated are dropped, not queued.
        if (remoteMessage != null && view != null) {
            presenter.updateFollowState(remoteMessage);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fully qualified name separates the list view class from this fragment, which has the
        // same simple name.
        this.view = new follow.list.FollowListFragment(presenter, getHandler());
        attachCallback(view, this.view);
    }
}
