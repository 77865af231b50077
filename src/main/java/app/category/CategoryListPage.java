/*
 * Shows a paged list of materials from a PageLoader, with a NetErrorView for loading, error and
 * empty states and a PhotoGridPanel that asks for more pages on scroll. pageSource.sourceType
 * serves as the current page number: loadData fetches that page, and each load-more that returns
 * items advances it. The page registers on AppEventBus in onAttached and unregisters in
 * onDetached. While registered, a payment result refreshes the panel, and a MaterialListEvent for
 * its sourceId stores a page and may replace the shown list. unlock keeps the panel state in
 * pageSource.savedState for the next loadData.
 */
package app.category;

import android.view.View;

import app.elmefen.AttachableView;
import app.feed.NetErrorView;
import app.paint.debug.Logger2;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.eivmotsucw.LoadMoreRecyclerView;
import com.myproject.paintcore.gallery.helper.PhotoGridPanel;
import com.myproject.paintcore.event.PayResultEvent;

import event.MaterialListEvent;
import bus.AppEventBus;
import game.sdk.bridge.ResultCallback;

import java.util.List;

import me.jingbin.library.ByRecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CategoryListPage extends AttachableView<View> {
    private final PageLoader pageSource;
    private PhotoGridPanel adapter;
    private NetErrorView stateView;
    
    public CategoryListPage(PageLoader source) {
        this.pageSource = source;
    }
    
    public void loadData() {
        pageSource.fetchPage(pageSource.sourceType,
        new ResultCallback<List<MaterialInfo>>() {
            @Override
            public void onResult(List<MaterialInfo> items) {
                // Results that arrive after detaching, or before onAttached created the panel, are
                // dropped.
                if (!isAttached() || adapter == null) {
                    return;
                }
                
                stateView.hideLoading();
                if (items == null) {
                    stateView.showDefaultError();
                    Logger2.show(BaseApplication.cur(),
                    R.string.projet_a_221);
                } else if (items.isEmpty()) {
                    // An empty list shows the error view with a specific message string, while a
                    // null list shows the default error plus a Logger2 message.
                    stateView.showError(null,
                    R.string.projet_a_303);
                } else {
                    stateView.hideLoading();
                    stateView.hideError();
                    adapter.showItems(items, pageSource.savedState);
                }
            }
        });
    }
    
    @Override
    public void lock() {
        super.lock();
        if (adapter != null) {
            adapter.onStop();
        }
    }
    
    @Override
    public void onAttached() {
        super.onAttached();
        // Registration happens before the panel exists, so both event handlers check adapter for
        // null.
        AppEventBus.getInstance().register(this);
        stateView = new NetErrorView();
        stateView.bindViews(view, 1.0F, 2);
        stateView.setRetryListener(new NetErrorView.OnRetryListener() {
            @Override
            public void onRetry() {
                reload();
            }
        });
        LoadMoreRecyclerView rv_category = (LoadMoreRecyclerView) findView(
        R.id.rv_category);
        adapter = new PhotoGridPanel("unlock", "home_classify", pageSource.sourceKey);
        adapter.attachView(rv_category);
        adapter.setOnLoadMoreListener(new ByRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: with sourceType at 1 this requests page 2. sourceType becomes 2 only if
                // that page has items, so a null or empty result leaves it at 1 and the next
                // scroll asks for page 2 again.
                final int nextPage = pageSource.sourceType + 1;
                pageSource.loadPage(nextPage, new ResultCallback<List<MaterialInfo>>() {
                    @Override
                    public void onResult(List<MaterialInfo> items) {
                        if (!isAttached()) {
                            return;
                        }
                        if (items != null && !items.isEmpty()) {
                            pageSource.sourceType++;
                        }
                        // Called for every result that arrives while attached, including null or
                        // empty ones; how those are handled is up to PhotoGridPanel.
                        adapter.appendItems(items);
                    }
                });
            }
        });
    }
    
    private void reload() {
        loadData();
    }
    
    @Override
    public void unlock() {
        super.unlock();
        if (adapter != null) {
            adapter.onDestroy();
            // The state saved here is passed to showItems by the next loadData.
            pageSource.savedState = adapter.saveState();
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(PayResultEvent msg) {
        if (msg == null || !isAttached()) {
            return;
        }
        // Only the status string "1" triggers a refresh; every other value is ignored.
        if ("1".equals(msg.payStatus)) {
            if (adapter != null) {
                adapter.refresh();
            }
        }
    }
    
    @Override
    public void onDetached() {
        super.onDetached();
        // Pairs with the register in onAttached, so no events reach a detached page.
        AppEventBus.getInstance().unregister(this);
        if (adapter != null) {
            adapter.onStart();
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MaterialListEvent msg) {
        // The refreshed page posted by app.lanlezo.LanleZoRepository: its pageNum and pageSize
        // fields hold the group id and the page number (the repository's argument positions).
        // Events for another sourceId are ignored.
        if (adapter == null || pageSource == null || msg.pageNum != pageSource.sourceId ||
        !isAttached()) {
            return;
        }
        if (msg.materials == null || msg.materials.isEmpty()) {
            return;
        }
        pageSource.storePage(msg.pageSize, msg.materials);
        // Every non-empty page is stored, but only a refreshed page 1 rewrites the visible list.
        // That list is rebuilt from getItemsUpTo for the current sourceType.
        if (msg.pageSize == 1) {
            adapter.replaceItems(pageSource.getItemsUpTo(pageSource.sourceType));
        }
    }
}
