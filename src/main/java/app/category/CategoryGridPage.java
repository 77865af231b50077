/*
 * Shows a grid of groups loaded through CategorySource inside an attachable view, with a
 * NetErrorView covering the loading, error and empty states. onAttached builds the state view and
 * the PhotoGridController, and loadData must run after that, because its callback drops results
 * while the controller is null or the page is detached. unlock stores the controller's saved state
 * in source.state, and the next loadData hands that state back to showItems. Retry from the error
 * view simply reruns loadData.
 */
package app.category;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.elmefen.AttachableView;
import app.feed.NetErrorView;
import app.paint.debug.Logger2;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.LanleZoMainGroup;
import com.myproject.paintcore.R;
import com.myproject.paintcore.gallery.helper.PhotoGridController;

import game.sdk.bridge.ResultCallback;

import java.util.ArrayList;

public class CategoryGridPage extends AttachableView<View> {
    private final CategorySource source;
    private PhotoGridController itemAdapter;
    
    public CategoryGridPage(CategorySource source) {
        this.source = source;
    }
    
    public void loadData() {
        source.fetchItems(new ResultCallback<ArrayList<LanleZoMainGroup>>() {
            @Override
            public void onResult(ArrayList<LanleZoMainGroup> items) {
                // The fetch is asynchronous, so a result can arrive after detaching or before
                // onAttached created the controller; such results are dropped.
                if (!isAttached() || itemAdapter == null) {
                    return;
                }
                stateView.hideLoading();
                // A null list is treated as a failed fetch and also shows a Logger2 message, while
                // an empty list gets the plain error state with no message.
                if (items == null) {
                    stateView.showDefaultError();
                    Logger2.show(BaseApplication.cur(),
                    R.string.projet_a_221);
                } else if (items.isEmpty()) {
                    stateView.showError(null, null);
                } else {
                    stateView.hideLoading();
                    stateView.hideError();
                    itemAdapter.showItems(items, source.state);
                }
            }
        });
    }
    
    private NetErrorView stateView;
    
    @Override
    public void lock() {
        super.lock();
        if (itemAdapter != null) {
            itemAdapter.onPause();
        }
    }
    
    @Override
    public void onAttached() {
        super.onAttached();
        stateView = new NetErrorView();
        stateView.bindViews(view, 1.0F, 2);
        stateView.setRetryListener(new NetErrorView.OnRetryListener() {
            @Override
            public void onRetry() {
                reload();
            }
        });
        RecyclerView rv_category = (RecyclerView) findView(R.id.rv_category);
        itemAdapter = new PhotoGridController();
        itemAdapter.bind(rv_category);
    }
    
    private void reload() {
        loadData();
    }
    
    @Override
    public void unlock() {
        super.unlock();
        if (itemAdapter != null) {
            itemAdapter.onDestroy();
            // Saved after onDestroy; loadData reads it back through source.state and passes it to
            // showItems.
            source.state = itemAdapter.saveState();
        }
    }
    @Override
    public void onDetached() {
        super.onDetached();
        if (itemAdapter != null) {
            itemAdapter.onResume();
        }
    }
}
