/*
 * Builds a two-column vertical staggered grid of DrawRecord entries in a RecyclerView. When the
 * adapter reports a page change, it opens the finish screen for that entry by passing the entry's
 * id and materialEntity to NavRouter.navigateWithSource. bind creates the list, adapter, layout
 * manager, spacing and tinted edge glow, and hides the view. showItems then refills that list,
 * restores an optional scroll state and fades the view in. isEmpty reports whether entries are
 * held.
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
import com.myproject.paintcore.R;
import com.myproject.paintcore.widget.SpacingItemDecoration;
import com.myproject.paintcore.model.DrawRecord;
import com.myproject.paintcore.gallery.adapter.FinishedGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-column vertical staggered grid of DrawRecord entries. bind must run before showItems or
 * setVisibility have any effect.
 */
public class ResultGridPanel {
    /**
     * The first four fields are null until bind runs. The methods that use them check for null
     * first.
     */
    private RecyclerView container;
    private FinishedGridAdapter adapter;
    private ArrayList<DrawRecord> items;
    private StaggeredGridLayoutManager layoutManager;

    private final String title;
    private final String userId;

    public ResultGridPanel(String title, String userId) {
        this.title = title;
        this.userId = userId;
    }

    /**
     * True before bind, because the list is still null, and also after showItems is given an empty
     * list.
     */
    public boolean isEmpty(){
        return items == null || items.isEmpty();
    }

    /**
     * Does nothing before bind.
     */
    public void setVisibility(int visibility){
        if(container != null){
            container.setVisibility(visibility);
        }
    }

    public boolean showItems(List<DrawRecord> items, Parcelable state) {
        // Returns false before bind without changing anything.
        if (container == null || adapter == null || layoutManager == null) {
            return false;
        }
        // An empty list is accepted here: it clears the grid, and the fade-in still runs. The
        // items argument must not be null, because addAll would throw.
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
        // The saved state is applied after the data change, so it refers to the new entries.
        if (state != null) {
            layoutManager.onRestoreInstanceState(state);
        }
        // Alpha goes from 0 to 1 over 300 ms after a 200 ms delay, so the grid is fully shown 500
        // ms after the call.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(container, "alpha", 0f, 1f);
        fadeIn.setDuration(300);
        fadeIn.setStartDelay(200);
        fadeIn.start();
        return true;
    }

    public void bind(RecyclerView container) {
        this.container = container;
        // Hidden until showItems fades it in.
        container.setAlpha(0);
        this.items = new ArrayList<>();
        this.adapter = new FinishedGridAdapter(BaseApplication.cur().getMainAct(), items);
        this.layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        container.setLayoutManager(layoutManager);
        container.setAdapter(adapter);
        // A single 10 dp spacing value, converted to pixels for the current screen, is used for
        // the decoration.
        int paddingDp = DensityUtils.dp2px(BaseApplication.cur(), 10);
        container.addItemDecoration(new SpacingItemDecoration(paddingDp));
        // The factory ignores direction, so every edge glow uses the app's red color.
        container.setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory() {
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
                // Positions at or beyond the list size are ignored. With 3 entries, pos 3 does
                // nothing.
                if(pos < items.size()){
                    DrawRecord fnLayerSource = items.get(pos);
                    // The navigation action id action_global_toZyFinish is passed along with the
                    // entry's id and materialEntity.
                    NavRouter.navigateWithSource(fnLayerSource.id, fnLayerSource.materialEntity, R.id.action_global_toZyFinish);
                }
            }

            @Override
            public void onPageSelected(int pos) {
                if(pos < items.size()){
                    DrawRecord fnLayerSource = items.get(pos);
                }
            }
        });
    }

}
