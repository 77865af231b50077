/*
 * Lists the current user's works for one type chosen by the argument: in-progress, finished or
 * collected items, read from the user store. onViewCreated only registers with the bus. lazyInit
 * waits 500 ms, then creates the list controller, looks up the views, fills the list for the type
 * and switches between the list and an empty layout. A finished-work deletion event removes that
 * item, but only from the finished list. Load-more has nothing further to fetch and simply ends
 * its state.
 */
package com.myproject.paintcore.gape;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.aebn.BusEvent;
import com.myproject.paintcore.eivmotsucw.LoadMoreRecyclerView;
import com.myproject.paintcore.widget.helper.PlateListController;

import bus.AppEventBus;

import java.util.List;

import events.ResumeEvent;

import me.jingbin.library.ByRecyclerView;

import achievement.ColorUserStore;
import achievement.UserColorHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 我的创作
 */
public class MyWorkFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private PlateListController listPresenter;
    private View loadingView;
    private View emptyLayout;
    private ImageView emptyImageView;
    private TextView emptyTextView;
    private View emptyGoButton;

    /**
     * Set from the argument: 0, 1 or 2. Any other value leaves dataList null and the empty image
     * and text unset.
     */
    private int type;

    /**
     * Hides the loading view before the null check, so initViews must have found it first. It then
     * shows the empty layout when the controller has no items, and the list otherwise.
     */
    private void updateEmptyState() {
        loadingView.setVisibility(View.GONE);
        if (listPresenter == null) return;
        if (listPresenter.isItemsEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            listPresenter.setViewVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            listPresenter.setViewVisibility(View.VISIBLE);
        }
    }

    public static MyWorkFragment newInstance(int type) {
        MyWorkFragment fragment = new MyWorkFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void lazyInit() {
        super.lazyInit();
        // The 500 ms task is removed with the other callbacks in onDestroyView; the isDestroyed
        // check also covers a view that is gone when the task fires.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() != null && !isDestroyed) {
                    // Each run creates the views and a new controller, replacing the previous one,
                    // because lazyInit runs once for every new view.
                    initViews(getView());
                    // type：0 创作中，1 已完成，2 收藏
                    List<MaterialInfo> dataList = null;
                    if (type == 0) {
                        // Each branch reads the userId from the current color user info at the
                        // moment the delayed task runs.
                        dataList = ColorUserStore.getInstance().getIngItems(UserColorHolder.getInstance().getUserColorInfo().userId);
                        emptyTextView.setText(R.string.emtpyCreation);
                        emptyImageView.setImageResource(R.mipmap.kj2018222381);
                    } else if (type == 1) {
                        dataList = ColorUserStore.getInstance().getFinishedItems(UserColorHolder.getInstance().getUserColorInfo().userId);
                        emptyTextView.setText(R.string.emtpyDone);
                        emptyImageView.setImageResource(R.mipmap.kj2018222381);
                    } else if (type == 2) {
                        dataList = ColorUserStore.getInstance().getCollectedItems(UserColorHolder.getInstance().getUserColorInfo().userId);
                        emptyTextView.setText(R.string.emtpyFavorites);
                        emptyImageView.setImageResource(R.mipmap.kj051557257);
                    }
                    if (listPresenter != null) {
                        listPresenter.setItems(dataList, null);
                    }
                    updateEmptyState();
                }
            }
        }, 500);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_PARAM1);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kj1259355363, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppEventBus.getInstance().unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppEventBus.getInstance().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateData(BusEvent event) {
        if (event == null || isDestroyed) return;
        switch (event.getEventId()) {
            case "event_delete_complete_work":
                // Only the finished list (type 1) drops the deleted item. Its params must be a
                // non-null MaterialInfo, since getId is called on it directly.
                if (type == 1 && listPresenter != null) {
                    MaterialInfo item = (MaterialInfo) event.getParams();
                    listPresenter.removeItemById(item.getId());
                    // Re-evaluated so that deleting the last finished item shows the empty layout.
                    updateEmptyState();
                }
                break;
            default:
        }
    }


    public void initViews(View view) {
        LoadMoreRecyclerView recyclerView = view.findViewById(R.id.rv_category);
        listPresenter = new PlateListController("unlock", "mine_creation", "mine");
        listPresenter.initView(recyclerView, true);
        listPresenter.setOnLoadMoreListener(new ByRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // lazyInit sets the whole list at once, so load-more ends immediately.
                listPresenter.finishLoadMore();
            }
        });
        loadingView = view.findViewById(R.id.library_loading);
        emptyLayout = view.findViewById(R.id.my_work_empty_ll);
        emptyImageView = view.findViewById(R.id.my_work_empty_iv);
        emptyTextView = view.findViewById(R.id.my_work_empty_tv);
        emptyGoButton = view.findViewById(R.id.my_work_empty_go);
        emptyGoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a ResumeEvent carrying "Recommend" to the bus; this fragment has no
                // subscriber for it.
                AppEventBus.getInstance().post(new ResumeEvent("Recommend"));
            }
        });
    }


}
