/*
 * Drives a LoadMoreRecyclerView that lists MaterialInfo entries in a two-column vertical staggered
 * grid. initView, or attachView, which passes false for isCatItems, creates the item list and the
 * MaterialListAdapter around it. Every later change edits that same list in place and then
 * notifies the adapter. The list starts transparent and fades in only when setItems succeeds,
 * which can also restore a scroll state taken earlier with saveLayoutState. Taps reported by the
 * adapter become PaintActions calls that carry the title and target given to the constructor.
 */
package com.myproject.paintcore.widget.helper;

import android.animation.ObjectAnimator;
import android.os.Parcelable;
import android.widget.EdgeEffect;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.bitmap.PaintActions;
import app.paint.debug.DensityUtils;

import callbacks.PageCallback;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.adapter.MaterialListAdapter;
import com.myproject.paintcore.eivmotsucw.LoadMoreRecyclerView;
import com.myproject.paintcore.widget.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

public class PlateListController {

    private final String title;
    private final String target;
    private final String extra;
    private LoadMoreRecyclerView recyclerView;
    private MaterialListAdapter adapter;
    private ArrayList<MaterialInfo> items;
    private StaggeredGridLayoutManager layoutManager;

    public PlateListController(String str, String target, String extra){
        this.title = str;
        this.target = target;
        this.extra = extra;
    }


    public void setViewVisibility(int visibility) {
        if (recyclerView != null) {
            recyclerView.setVisibility(visibility);
        }
    }

    /**
     * Unlike the other setters, this does not check for a null view, so it needs initView to have
     * run first.
     */
    public void setOnLoadMoreListener(ByRecyclerView.OnLoadMoreListener loadMoreListener) {
        recyclerView.setOnLoadMoreListener(loadMoreListener);
    }

    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the first entry with a matching id is refreshed; if none matches, nothing happens.
     */
    public void notifyItemChangedById(int groupId) {
        if (items == null || adapter == null) {
            return;
        }

        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            if (groupId == items.get(i).getId()) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            adapter.notifyItemChanged(position);
        }
    }


    public void onRelease() {

    }

    /**
     * loadMoreComplete() is called even when the page is empty. The list is extended in place because the
     * adapter was built around this same instance.
     */
    public void appendItems(List<MaterialInfo> newItemList) {
        // Assumes initView has run, since recyclerView and items are used without a null check.
        recyclerView.loadMoreComplete();
        if (!newItemList.isEmpty()) {
            items.addAll(newItemList);
            adapter.notifyDataSetChanged();
        }
    }

    public void onShow() {

    }

    public void onHide() {

    }

    public void finishLoadMore() {
        if (recyclerView != null) {
            recyclerView.loadMoreComplete();
        }
    }

    public void attachView(LoadMoreRecyclerView rv) {
        initView(rv, false);

    }

    public void setLoadMoreEnabled(boolean enable) {
        if (recyclerView != null) {
            recyclerView.setLoadMoreEnabled(enable);
        }
    }


    public void initView(final LoadMoreRecyclerView rv, boolean isCatItems) {
        this.recyclerView = rv;

        // Kept invisible until setItems runs its fade-in animation.
        rv.setAlpha(0f);

        // A new list is made on every call. The adapter is built on this instance, so later edits
        // must change this list rather than replace it.
        items = new ArrayList<>();

        adapter = new MaterialListAdapter(BaseApplication.cur().getMainAct(), items, isCatItems);

        int columns = 2;
        layoutManager = new StaggeredGridLayoutManager(columns, OrientationHelper.VERTICAL);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);

        // 10 dp converted to pixels for the current density; e.g. 30 px at a density of 3.0.
        int spacing = DensityUtils.dpToPx(BaseApplication.cur(), 10.0F);
        SpacingItemDecoration decoration = new SpacingItemDecoration(spacing);
        rv.addItemDecoration(decoration);

        rv.setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory() {
            @NonNull
            @Override
            public EdgeEffect createEdgeEffect(RecyclerView view, int direction) {
                EdgeEffect edgeEffect = new EdgeEffect(view.getContext());
                edgeEffect.setColor(ContextCompat.getColor(view.getContext(), R.color.project_str_main_red));
                return edgeEffect;
            }
        });

        adapter.setListener(new PageCallback() {
            @Override
            public void onPageSelected(int position) {
                // Positions at or past the end of items are ignored.
                if (position < items.size()) {
                    MaterialInfo currentItem = items.get(position);
                    PaintActions.onItemSelected(BaseApplication.cur(), currentItem);
                }
            }

            @Override
            public void onPageChanged(int position) {
                if (position < items.size()) {
                    MaterialInfo currentItem = items.get(position);
                    PaintActions.clickItem(rv, currentItem, title, target);
                }
            }
        });
    }

    /**
     * The scan does not stop at a match, so with duplicate ids the last one is removed and the
     * others stay.
     */
    public void removeItemById(int deletedItemId) {
        if (items == null || adapter == null) {
            return;
        }

        int positionToRemove = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == deletedItemId) {
                positionToRemove = i;
            }
        }

        if (positionToRemove != -1) {
            items.remove(positionToRemove);
            adapter.notifyDataSetChanged();
        }
    }

    public boolean isItemsEmpty() {
        return items == null || items.isEmpty();
    }

    /**
     * Returns null before initView has created the layout manager.
     */
    public Parcelable saveLayoutState() {
        if (layoutManager != null) {
            return layoutManager.onSaveInstanceState();
        }
        return null;
    }

    /**
     * Returns false without changing anything when the view has not been set up yet.
     */
    public boolean setItems(List<MaterialInfo> newItems, Parcelable savedState) {
        if (recyclerView == null || adapter == null || layoutManager == null) {
            return false;
        }

        items.clear();
        items.addAll(newItems);

        adapter.notifyDataSetChanged();

        // The saved state is applied after the adapter is told about the new items, so the layout
        // manager restores its position against the new data.
        if (savedState != null) {
            layoutManager.onRestoreInstanceState(savedState);
        }

        // Fades the list from transparent to opaque over 300 ms after a 200 ms delay. This runs on
        // every successful call and starts from 0 each time.
        ObjectAnimator animator = ObjectAnimator.ofFloat(recyclerView, "alpha", 0f, 1f);
        animator.setDuration(300);
        animator.setStartDelay(200);
        animator.start();

        return true;
    }



}
