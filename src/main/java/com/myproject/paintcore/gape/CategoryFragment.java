/*
 * Shows one category of materials in a paged list and refreshes rows when bus events report
 * changes. onCreate reads type and category from the arguments and creates the paged loader.
 * onViewCreated registers with the event bus and builds the list controller on the recycler view.
 * Each lazyInit requests a page after 360 ms, and its callback schedules refreshList 200 ms later.
 * refreshList collects the loader's items for the type and passes them to the controller, together
 * with any layout state saved on pause. Load-more requests fetch further pages and append them.
 */
package com.myproject.paintcore.gape;

import game.sdk.bridge.SdkHelper;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.aebn.BusEvent;
import com.myproject.paintcore.eivmotsucw.LoadMoreRecyclerView;
import com.myproject.paintcore.widget.helper.PlateListController;
import com.myproject.paintcore.eventbus.SubscribeStatusEvent;
import com.myproject.paintcore.event.PayStatusEvent;

import bus.AppEventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import event.CategoryChangeEvent;
import event.SimpleEvent;

import game.sdk.bridge.ResultCallback;

import app.elmefen.PagedSignLoader;

import me.jingbin.library.ByRecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 分类列表
 */
public class CategoryFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private int type;
    private String category;
    private PlateListController listPresenter;
    private View loadingView;
    /**
     * Created only when arguments are present; loadData and the load-more listener both call it
     * directly.
     */
    private PagedSignLoader workLoader;

    /**
     * Saved in onPause and passed back on the next setItems call, so the controller can restore
     * the list layout it had before the pause.
     */
    private Parcelable listState;

    public static CategoryFragment newInstance(int type, String category) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, type);
        args.putString(ARG_PARAM2, category);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Posts refreshList 200 ms later on the shared handler, so the callback removal in
     * onDestroyView also cancels a refresh that is still pending.
     */
    private void scheduleRefresh(List categoryIds) {
        getHandler().postDelayed(this::refreshList, 200);
    }

    @Override
    public void lazyInit() {
        super.lazyInit();
        // Requests a new layout pass on the existing view before the delayed load starts.
        if (getView() != null) {
            getView().requestLayout();
        }
        // The load starts 360 ms after every lazyInit, which runs once per view, unlike
        // onLazyInit, which runs once per onCreate.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 360);
    }

    @Override
    public void onLazyInit() {
        super.onLazyInit();
        HashMap params = new HashMap<>();

        // Example: category "Animal" gives ui_name "home_animal", while a null or empty category
        // gives "home_other".
        if (TextUtils.isEmpty(category)) {
            params.put("ui_name", "home_other");
        } else {
            params.put("ui_name", "home_" + category.toLowerCase());
        }
        SdkHelper.trackEvent("ui_open", params);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_PARAM1);
            category = getArguments().getString(ARG_PARAM2);
            workLoader = new PagedSignLoader();
        }
    }

    public void loadData() {
        workLoader.loadPage(type, category, categoryIds -> {
            scheduleRefresh(categoryIds);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kj147098491, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters to match the register call in onViewCreated, so each recreated view is
        // registered exactly once.
        AppEventBus.getInstance().unregister(this);
        if (listPresenter != null) {
            listPresenter.onHide();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(SimpleEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateData(CategoryChangeEvent event) {
        if (event == null || isDestroyed) return;
        String finishedCategory = event.workId;
        if (listPresenter != null) {
            // workId must be a decimal int string; Integer.parseInt throws NumberFormatException
            // for anything else, including null.
            listPresenter.notifyItemChangedById(Integer.parseInt(finishedCategory));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(SubscribeStatusEvent event) {
        if (event == null || isDestroyed) {
            return;
        }
        // Only a status of "1" leads to a full data-change notification; any other value is
        // ignored.
        if ("1".equals(event.subStatus)) {
            if (listPresenter != null) {
                listPresenter.notifyDataChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(PayStatusEvent event) {
        if (event == null || isDestroyed) {
            return;
        }
        // Same rule as the subscription handler: only "1" refreshes all rows.
        if ("1".equals(event.payStatus)) {
            if (listPresenter != null) {
                listPresenter.notifyDataChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateData(BusEvent event) {
        if (event == null || isDestroyed) return;
        if ("event_delete_complete_work".equals(event.getEventId())) {
            // The params are cast directly, so for this event id they must be a MaterialInfo or
            // null.
            MaterialInfo item = (MaterialInfo) event.getParams();
            if (item != null && listPresenter != null) {
                listPresenter.notifyItemChangedById(item.getId());
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (listPresenter != null) {
            listPresenter.onRelease();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (listPresenter != null) {
            listPresenter.onShow();
            listState = listPresenter.saveLayoutState();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppEventBus.getInstance().register(this);
        loadingView = view.findViewById(R.id.library_loading);
        LoadMoreRecyclerView recyclerView = view.findViewById(R.id.rv_category);
        listPresenter = new PlateListController("unlock", "home_classify", category);
        listPresenter.attachView(recyclerView);
        // Each load-more asks the loader for a page with the same type and category. The results
        // are appended, whereas refreshList replaces the items.
        listPresenter.setOnLoadMoreListener(new ByRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                workLoader.loadPage(type, category, new ResultCallback<List<MaterialInfo>>() {
                    @Override
                    public void onResult(List<MaterialInfo> materialInfos) {
                        listPresenter.appendItems(materialInfos);
                    }
                });
            }
        });
    }


    public void refreshList() {
        // Stops a delayed refresh that fires after teardown. listPresenter is used without a check
        // because onViewCreated builds it before any resume can trigger lazyInit.
        if (isDestroyed) return;
        ArrayList<MaterialInfo> infoList = workLoader.collectItems(type);
        // 数据设置成功后隐藏加载视图
        if (listPresenter.setItems(infoList, listState)) {
            if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }
}
