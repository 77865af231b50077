/*
 * Sets up a two-column vertical staggered grid inside a given RecyclerView, fills it with
 * LanleZoMainGroup entries and opens the album detail screen for an entry when the adapter reports
 * a page change. bind creates the backing list, adapter and layout manager and hides the view.
 * showItems refills that same list in place, can restore a saved scroll state, and fades the view
 * in. saveState returns the layout manager's state so a later showItems call can restore the
 * position.
 */
package com.myproject.paintcore.gallery.helper;

import android.animation.ObjectAnimator;
import android.os.Parcelable;
import android.widget.EdgeEffect;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.media.NavRouter;
import app.paint.debug.DensityUtils;

import callbacks.PageCallback;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.LanleZoMainGroup;
import com.myproject.paintcore.R;
import com.myproject.paintcore.widget.SpacingItemDecoration;
import com.myproject.paintcore.app.adapter.AlbumAdapter;

import java.util.ArrayList;

/**
 * Drives a two-column vertical staggered grid of LanleZoMainGroup entries. bind must run before
 * showItems or saveState have any effect.
 */
public class PhotoGridController {

    /**
     * These four fields stay null until bind runs, and each public method checks for that before
     * using them.
     */
    private RecyclerView recyclerView;
    private AlbumAdapter adapter;
    private StaggeredGridLayoutManager layoutManager;
    private ArrayList<LanleZoMainGroup> items;


    public void bind(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The view starts fully transparent and stays hidden until showItems receives its first
        // non-empty list and runs the fade-in.
        recyclerView.setAlpha(0);
        this.items = new ArrayList<>();
        this.adapter = new AlbumAdapter(BaseApplication.cur().getMainAct(), items);
        this.layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Spacing values are given in dp (3, 3 and 6) and converted to pixels for the current
        // screen before they reach the decoration.
        int paddingDp3 = DensityUtils.dp2px(BaseApplication.cur(), 3);
        int paddingDp6 = DensityUtils.dp2px(BaseApplication.cur(), 6);
        recyclerView.addItemDecoration(new SpacingItemDecoration(paddingDp3, paddingDp3,paddingDp6));
        // The factory ignores direction, so the edge glow at every edge uses the app's red color.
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
                // This bounds check drops stale positions. With 5 entries (indices 0 to 4), a
                // report of pos 5 is ignored instead of throwing.
                if(pos < items.size()){
                    NavRouter.navigateToAlbumDetail(items.get(pos).id);
                }
            }

            // Selection has no effect here; only onPageChanged navigates.
            @Override
            public void onPageSelected(int pos) {

            }
        });
    }

    public boolean showItems(ArrayList<LanleZoMainGroup> items, Parcelable state) {
        // Returns false without changing anything if bind has not run yet.
        if (recyclerView == null || adapter == null || layoutManager == null) {
            return false;
        }
        // A null or empty list is rejected, leaving the current entries and visibility as they
        // were, so this method cannot be used to clear the grid.
        if (items == null || items.isEmpty()) {
            return false;
        }
        // Entries are replaced in place in the list that bind handed to the adapter, rather than
        // by assigning a new list.
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
        // The saved state is applied after the data change, so it refers to the new entries.
        if (state != null) {
            layoutManager.onRestoreInstanceState(state);
        }
        // Alpha goes from 0 to 1 over 300 ms after a 200 ms delay, so the grid is fully shown 500
        // ms after the call. Each call starts again from 0, even when the grid is already visible.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(recyclerView, "alpha", 0f, 1f);
        fadeIn.setDuration(300);
        fadeIn.setStartDelay(200);
        fadeIn.start();
        return true;
    }



    /**
     * Returns null before bind. Otherwise it returns the value to pass back to showItems later.
     */
    public Parcelable saveState(){
        Parcelable recyclerViewState = null;
        if (layoutManager != null) {
            recyclerViewState = layoutManager.onSaveInstanceState();
        }
       return recyclerViewState;
    }

    public void onPause() {

    }

    public void onResume() {

    }

    public void onDestroy() {

    }
}
