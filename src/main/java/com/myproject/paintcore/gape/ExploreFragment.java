/*
 * Builds the explore page around an ExploreView presenter that owns the page sections. The
 * PageState created in onCreate is handed to every presenter, so it outlives view recreation.
 * onViewCreated binds a new presenter to the view, moves the top bar down by the status-bar height
 * and sets up each section. lazyInit then fades in the three lists at once and starts their loads
 * at 300, 400 and 500 ms on the shared handler. Pause and resume are forwarded to the presenter,
 * and onDestroyView destroys it.
 */
package com.myproject.paintcore.gape;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.paint.debug.Logger2;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.ui.ExploreView;

import app.elmefen.PageState;

import app.bitmap.GameEvents;

import ui.StatusBarHelper;

/**
 * 探索页面
 */
public class ExploreFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String param1;
    private String param2;

    private ExploreView presenter;
    /**
     * Created once per onCreate and given to each presenter built in onViewCreated, so whatever it
     * holds carries over when the view is recreated.
     */
    private PageState model;


    public static ExploreFragment newInstance(String param1, String param2) {
        ExploreFragment fragment = new ExploreFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void lazyInit() {
        super.lazyInit();
        loadTopData();
        runDelayedLoads();
    }

    @Override
    public void onLazyInit() {
        super.onLazyInit();
        GameEvents.reportUiOpen(null, "explore", "");
    }

    /**
     * Spaces the three loads 100 ms apart instead of starting them together. If the view is
     * destroyed first, onDestroyView's handler clear removes any that are still pending.
     */
    public void runDelayedLoads() {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadDiamondList();
            }
        }, 300);

        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadChallengeList();
            }
        }, 400);

        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadStoryList();
            }
        }, 500);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
        model = new PageState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.d("onCreateView:" + getClass().getSimpleName());
        return inflater.inflate(R.layout.kj413381233, container, false);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super, which has already cancelled the handler's pending loads, so none of
        // them reach a destroyed presenter.
        presenter.destroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new ExploreView(model);
        presenter.bindView(view);

        // 顶部栏下移状态栏高度
        LinearLayout topBarLayout = view.findViewById(R.id.explore_top_bar_ll);
        // A height of 0 or less leaves the top bar's layout params unchanged.
        int topMargin = StatusBarHelper.with(BaseApplication.cur().getMainAct()).getStatusBarHeight();
        if (topMargin > 0) {
            // The cast requires the top bar's parent to be a LinearLayout. setMargins replaces all
            // four margins, so left, right and bottom become 0.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topBarLayout.getLayoutParams();
            layoutParams.setMargins(0, topMargin, 0, 0);
            topBarLayout.setLayoutParams(layoutParams);
        }

        presenter.restoreScrollPosition();
        presenter.prepareView();
        presenter.initDiamondSection();
        presenter.initChallengeSection();
        presenter.initStorySection();
        presenter.setupReviewButton();
    }

    public void loadTopData() {
        presenter.fadeInStoryRecyclerView();
        presenter.fadeInChallengeRecyclerView();
        presenter.fadeInDiamondRecyclerView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check covers lifecycle calls made before onViewCreated has built the presenter.
        if (presenter != null) presenter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) presenter.lock();
    }
}
