/*
 * Manages a paged two-column staggered grid of MaterialInfo entries in a LoadMoreRecyclerView.
 * showItems puts in the first page and fades the view in, appendItems adds later pages and ends
 * the view's loading state, and replaceItems swaps the contents once something is shown. Tapping
 * an entry passes it, with the stored userId, to NavRouter.unlockOrNavigate and forwards any
 * non-null Boolean result to the callback set through setResultCallback. All changes go through
 * the one list created in bind, which is also the list given to the adapter. bind or attachView
 * must run before appendItems or setOnLoadMoreListener, which use the view directly.
 */
package com.myproject.paintcore.gallery.helper;

import game.sdk.bridge.ResultCallback;

import android.animation.ObjectAnimator;
import android.os.Parcelable;
import android.widget.EdgeEffect;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.bitmap.PaintActions;
import app.media.NavRouter;
import app.paint.debug.DensityUtils;
import app.paint.debug.Logger2;

import callbacks.PageCallback;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.eivmotsucw.LoadMoreRecyclerView;
import com.myproject.paintcore.widget.SpacingItemDecoration;
import com.myproject.paintcore.adapter.MaterialListAdapter;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

public class PhotoGridPanel{

    private final String title;
    /**
     * Sent with every unlock-or-navigate request from a tapped entry.
     */
    private final String userId;
    private final String token;
    private LoadMoreRecyclerView recyclerView;
    private MaterialListAdapter adapter;
    private ArrayList<MaterialInfo> items;
    /**
     * May be null. Results that arrive while it is null are dropped.
     */
    private ResultCallback<Boolean> resultCallback;
    private StaggeredGridLayoutManager layoutManager;

    public PhotoGridPanel(String title, String userId, String token) {
        this.title = title;
        this.userId = userId;
        this.token = token;
    }

    public boolean replaceItems(List<MaterialInfo> items){
        // Returns false before bind, and also while the grid holds no entries, so the first fill
        // has to go through showItems.
        if (adapter == null || this.items == null || this.items.isEmpty()) {
            return false;
        }
        // The list is cleared and refilled in place so the adapter keeps seeing the same list
        // object.
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
        return true;
    }

    public boolean showItems(List<MaterialInfo> items, Parcelable state) {
        if (recyclerView == null || adapter == null || layoutManager == null) {
            return false;
        }
        // A null or empty page is refused and the current grid stays unchanged.
        if (items == null || items.isEmpty()) {
            return false;
        }
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
        // The saved state is applied after the data change, so it refers to the new entries.
        if (state != null) {
            layoutManager.onRestoreInstanceState(state);
        }
        // Alpha goes from 0 to 1 over 300 ms after a 200 ms delay, so the grid is fully shown 500
        // ms after the call.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(recyclerView, "alpha", 0f, 1f);
        fadeIn.setDuration(300);
        fadeIn.setStartDelay(200);
        fadeIn.start();
        return true;
    }

    // cache is not used here
    public void bind(LoadMoreRecyclerView recyclerView, boolean cache) {
        this.recyclerView = recyclerView;
        // Hidden until showItems fades it in.
        recyclerView.setAlpha(0);
        this.items = new ArrayList<>();
        this.adapter = new MaterialListAdapter(BaseApplication.cur().getMainAct(), items, false);
        this.layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // A single 10 dp spacing value, converted to pixels, is used for the decoration.
        int paddingDp = DensityUtils.dp2px(BaseApplication.cur(), 10);
        recyclerView.addItemDecoration(new SpacingItemDecoration(paddingDp));
        // The factory ignores direction, so every edge glow uses the app's red color.
        recyclerView.setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory() {
            @NonNull
            @Override
            public EdgeEffect createEdgeEffect(@NonNull RecyclerView view, int direction) {
                final EdgeEffect edgeEffect = new EdgeEffect(view.getContext());
                edgeEffect.setColor(ContextCompat.getColor(view.getContext(), R.color.project_str_main_red));
                return edgeEffect;
            }

        });
        this.adapter.setListener(new PageCallback() {
            @Override
            public void onPageChanged(int pos) {
                // Positions at or beyond the list size are ignored, which guards against stale
                // taps after the list shrinks.
                if(pos < items.size()){
                    MaterialInfo materialInfo = items.get(pos);
                    // Only a non-null result reaches resultCallback, and only if one is set when
                    // the result arrives.
                    NavRouter.unlockOrNavigate(materialInfo, userId, new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean type) {
                            if(type != null && resultCallback != null){
                                resultCallback.onResult(type);
                            }
                        }
                    });
                }
            }

            @Override
            public void onPageSelected(int pos) {
                // Logging only: it records the resolved cache paths of the entry's sourceImg and
                // sourceUrl, plus its id.
                if(pos < items.size()){
                    MaterialInfo materialInfo = items.get(pos);
                    Logger2.log("\u5c01\u9762\u5730\u5740\uff1a" + PaintActions.resolveCachePath(materialInfo.sourceImg) + " id="
                            + materialInfo.id);
                    Logger2.log("zip\u5730\u5740\uff1a" + PaintActions.resolveCachePath(materialInfo.sourceUrl));
                }
            }
        });
    }

    public void setResultCallback(ResultCallback<Boolean> resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Returns null before bind. Otherwise it returns the value to pass back to showItems later.
     */
    public Parcelable saveState() {
        Parcelable recyclerViewState = null;
        if (layoutManager != null) {
            recyclerViewState = layoutManager.onSaveInstanceState();
        }
        return recyclerViewState;
    }

    /**
     * loadMoreComplete is called on the view even when the input is null or empty. New items are appended after
     * the existing ones, never replacing them.
     */
    public void appendItems(List<MaterialInfo> items) {
        recyclerView.loadMoreComplete();
        if (items != null && !items.isEmpty()) {
            // Pages are appended at the end. For example, 20 existing plus 10 new gives 30
            // entries, with the new ones at positions 20 to 29.
            this.items.addAll(items);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Redraws the current entries without changing them, for example after the state of the items
     * has changed elsewhere. Does nothing before bind.
     */
    public void refresh(){
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The listener goes to the view, so bind or attachView must have run first.
     */
    public void setOnLoadMoreListener(ByRecyclerView.OnLoadMoreListener onLoadMoreListener) {
        recyclerView.setOnLoadMoreListener(onLoadMoreListener);
    }

    /**
     * Equivalent to bind with cache set to false.
     */
    public void attachView(LoadMoreRecyclerView recyclerView) {
        bind(recyclerView, false);
    }

    public void onStart() {

    }

    public void onStop() {
    }

    public void onDestroy() {

    }
}
