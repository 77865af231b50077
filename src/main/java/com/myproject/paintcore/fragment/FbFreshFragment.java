/*
 * Shows a list of active Facebook posts and opens a post's link when it is tapped. onViewCreated
 * builds the recycler view, its adapter and the backing list. lazyInit later refills that list
 * from FbActivityManager after a 200 ms delay, so it depends on initRecyclerView having run first.
 * A tap reports an analytics event and then opens the post URL.
 */
package com.myproject.paintcore.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.paint.debug.DensityUtils;
import app.paint.debug.Logger2;

import achievement.FbActivityManager;

import app.bitmap.GameEvents;
import app.bitmap.PaintActions;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.fb.FbPost;
import com.myproject.paintcore.eivmotsucw.SafeRecyclerView;
import com.myproject.paintcore.widget.CenterLayoutManager;
import com.myproject.paintcore.view.SpaceItemDecoration;
import com.myproject.paintcore.adapter.FbFreshAdapter;

import java.util.ArrayList;

import game.sdk.bridge.ResultCallback;

public class FbFreshFragment extends BaseFragment {
    private SafeRecyclerView recyclerView;
    private FbFreshAdapter adapter;
    private ArrayList<FbPost> items;


    @Override
    public void lazyInit() {
        super.lazyInit();
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The list is refilled in place rather than replaced, then the adapter is told the
                // whole data set changed; an empty active list leaves the view empty.
                ArrayList<FbPost> datas = FbActivityManager.getInstance().getActiveList();
                items.clear();
                items.addAll(datas);
                adapter.notifyDataSetChanged();
            }
        }, 200L);
    }

    @Override
    public void onLazyInit() {
        super.onLazyInit();
        GameEvents.reportUiOpen(null, "fb_active_fresh", "");
    }

    public void initRecyclerView(View container) {
        // The recycler view is looked up in whatever container is passed in, so this must be given
        // the inflated fragment layout.
        recyclerView = container.findViewById(R.id.bonus_daily_des_rv);
        CenterLayoutManager layoutManager = new CenterLayoutManager(BaseApplication.cur().getMainAct());
        recyclerView.setLayoutManager(layoutManager);
        items = new ArrayList<>();
        adapter = new FbFreshAdapter(items);
        recyclerView.setAdapter(adapter);
        int itemLeft = DensityUtils.dpToPx(BaseApplication.cur(), 10.0F);
        int itemRight = DensityUtils.dpToPx(BaseApplication.cur(), 5.0F);
        // The same 10 dp spacing, converted to pixels, is applied on the left and the right of
        // each item, with no vertical gap.
        recyclerView.addItemDecoration(new SpaceItemDecoration(new Rect(itemLeft, 0, itemLeft, 0)));
        adapter.setListener(new ResultCallback<FbPost>() {
            @Override
            public void onResult(FbPost item) {
                // The event name is the fixed prefix plus the post name, so a post named "x"
                // reports "click_fb_fresh_x"; the report is sent before the URL is opened.
                GameEvents.reportElementUse(null,"click_fb_fresh_" + item.getName());
                PaintActions.openFacebookUrl(item.getPostUrl());
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger2.d("onCreateView:" + this.getClass().getSimpleName());
        View view = inflater.inflate(R.layout.kj414682439, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView(view);
    }
}
