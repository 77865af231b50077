/*
 * Hosts a list screen driven by a FollowListPage presenter over a FollowPager model. onCreate
 * builds the model, subscribes to the app event bus, sends back presses to the presenter and
 * requests an interstitial. onViewCreated then builds the presenter around that model and the
 * fragment's handler, so the model must already exist by then. FollowEvent messages update the
 * model only once a presenter exists, and the first show calls the presenter's initView after a
 * 300 ms delay.
 */
package com.myproject.paintcore.app.ui.notification;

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

import app.follow.data.FollowListPage;
import app.follow.data.FollowPager;

import achievement.VideoAdManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationFragment extends BaseFragment {
    private FollowListPage presenter;
    private FollowPager model;

    /**
     * Static accessor used by the anonymous callbacks; returns null before onViewCreated.
     */
    public static FollowListPage getPresenter(NotificationFragment sview) {
        return sview.presenter;
    }

    @Override
    public void ensureFirstShow() {
        super.ensureFirstShow();
        // Runs 300 ms later; the null check covers a presenter that has not been created yet.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getPresenter(NotificationFragment.this) != null) {
                    getPresenter(NotificationFragment.this).initView();

                }
            }
        }, 300);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = new FollowPager();
        // Registered here and released in onDestroy, so events are delivered for the whole
        // fragment lifetime, even while no view exists.
        AppEventBus.getInstance().register(this);
        OnBackPressedCallback backPressedCallback =
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        if (NotificationFragment.getPresenter(NotificationFragment.this) != null) {
                            NotificationFragment.getPresenter(NotificationFragment.this).onBackClick();
                        }
                    }
                };
        // Tied to this fragment's lifecycle, so the callback only receives back presses while the
        // fragment is at least started.
        requireActivity()
                .getOnBackPressedDispatcher()
                .addCallback(this, backPressedCallback);
        VideoAdManager.getInstance().showInterstitial("follow");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kj0896391687, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppEventBus.getInstance().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(FollowEvent message) {
        // Events that arrive before onViewCreated are dropped, because presenter is still null
        // then.
        if (message != null && presenter != null) {
            model.onFollowChanged(message);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new FollowListPage(model, getHandler());
        attachCallback(view, presenter);
    }
}
