/*
 * Shows one user's profile header through a Renderer and that user's feed through a FeedPresenter.
 * onCreate reads userId, avatar, nickname and is_follow from the arguments, builds the
 * PaintListener and a FeedDataSource for that user, subscribes to the event bus and sends back
 * presses to the Renderer. onViewCreated creates both presenters and attaches them to the view. On
 * first show the Renderer resumes at once and the feed presenter inits after 300 ms; both calls
 * are skipped once viewDestroyed is set.
 */
package com.myproject.paintcore.app.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.myproject.paintcore.R;
import com.myproject.paintcore.module.ui.base.BaseFragment;

import event.ItemUpdate;

import bus.AppEventBus;

import profile.PaintListener;
import profile.Renderer;

import achievement.VideoAdManager;

import app.paint.debug.Logger2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.feed2.FeedDataSource;
import app.feed2.FeedPresenter;

public class FollowFragment extends BaseFragment {
    private Renderer presenter;
    private FeedPresenter listPresenter;
    private PaintListener userInfo;
    private FeedDataSource listModel;

    /**
     * Static accessors for the anonymous callbacks; both return null before onViewCreated.
     */
    public static Renderer getPresenter(FollowFragment sview) {
        return sview.presenter;
    }

    public static FeedPresenter getListPresenter(FollowFragment sview) {
        return sview.listPresenter;
    }

    @Override
    public void ensureFirstShow() {
        super.ensureFirstShow();
        // viewDestroyed guards against calling a presenter whose view is already gone.
        if (presenter!=null&&!viewDestroyed) {
            presenter.resume();
        }
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again when the delayed task runs, since the view can be destroyed during
                // the 300 ms wait.
                if (getListPresenter(FollowFragment.this) != null&&!viewDestroyed) {
                    getListPresenter(FollowFragment.this).init();
                }
            }
        }, 300);
    }

    @Override
    public void onFirstShow() {
        super.onFirstShow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppEventBus.getInstance().register(this);
        // These defaults apply only when there are no arguments at all. A key missing from a
        // present Bundle yields null from getString and 0 from getInt.
        String userId = "";
        String avatar = "";
        String nickname = "";
        int isFollow = 0;
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
            avatar = getArguments().getString("avatar");
            nickname = getArguments().getString("nickname");
            isFollow = getArguments().getInt("is_follow");
        }
        userInfo = new PaintListener(userId, avatar, nickname, isFollow);
        // Feed source for this user, with the fixed arguments "image" and "latest".
        listModel = new FeedDataSource("image", "latest", userId);
        OnBackPressedCallback backPressedCallback =
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        // Back presses before onViewCreated do nothing, because the Renderer does
                        // not exist yet.
                        if (FollowFragment.getPresenter(FollowFragment.this) != null) {
                            FollowFragment.getPresenter(FollowFragment.this).onBackPressed();
                        }
                    }
                };
        requireActivity()
                .getOnBackPressedDispatcher()
                .addCallback(this, backPressedCallback);
        VideoAdManager.getInstance().showInterstitial("follow");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger2.log("onCreateView:" + getClass().getSimpleName());
        return inflater.inflate(R.layout.kj1026151016, container, false);
    }

    @Override
    public void onDestroy() {
        // Unsubscribes first, then lets the base class tear down.
        AppEventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(ItemUpdate message) {
        // listModel exists from onCreate on, so updates reach the feed source even before a view
        // is created.
        if (message != null && listModel != null) {
            listModel.updateItemStatus(message);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new Renderer(userInfo);
        attachCallback(view, presenter);
        // onCreate always sets listModel before this runs, so the feed presenter is created on
        // every view creation.
        if (listModel != null) {
            listPresenter = new FeedPresenter(listModel, getHandler(), "Nemgarfresurehtoyzt");
            attachCallback(view, listPresenter);
        }
    }
}
