/*
 * Shows a feed list inside an attached view. onAttached builds a NetErrorView state view and the
 * adapter, and loadData asks FeedDataSource for items and sends the result to error, empty or list
 * display. refresh and the state view's retry both call loadData. The scroll state lives on the
 * shared FeedDataSource: it is written on unlock and restored with the next item list, so loadData
 * should follow onAttached.
 */
package ad.feed;

import android.os.Handler;
import android.view.View;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.eivmotsucw.LoadMoreRecyclerView;
import com.myproject.paintcore.main.data.bean.WorkItem;

import java.util.List;

import game.sdk.bridge.ResultCallback;
import app.feed.NetErrorView;
import app.feed.StaggeredListView;
import app.elmefen.AttachableView;
import app.paint.debug.Logger2;

/**
 * 通用的 Feed 列表展示 Presenter。
 */
public class FeedListPresenter extends AttachableView<View> {

    private LoadMoreRecyclerView recyclerView;
    private StaggeredListView adapter;
    private FeedDataSource dataSource;

    private final Handler handler;

    // State view for loading, error, empty
    private NetErrorView stateView;

    public FeedListPresenter(FeedDataSource dataSource, Handler handler) {
        this.dataSource = dataSource;
        this.handler = handler;
    }

    @Override
    public void onAttached() {
        super.onAttached();
        stateView = new NetErrorView();
        stateView.bindViews(view, 1.7f, 2);
        stateView.setRetryListener(new NetErrorView.OnRetryListener() {
            @Override
            public void onRetry() {
                reloadData();
            }
        });
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = (LoadMoreRecyclerView) findView(R.id.guang_rv);
        adapter = new StaggeredListView(recyclerView);
    }

    public void loadData() {
        dataSource.loadList(new ResultCallback<List<WorkItem>>() {
            @Override
            public void onResult(List<WorkItem> items) {
                // The result may arrive after detach, when the views are no longer in use, so it
                // is dropped.
                if (!isAttached()) {
                    return;
                }
                stateView.hideLoading();
                // A null list counts as a failed load and gets the default error plus a message;
                // an empty list shows the error view with no texts.
                if (items == null) {
                    stateView.showDefaultError();

                    Logger2.showMessage(BaseApplication.cur(), R.string.projet_a_221);
                } else if (items.isEmpty()) {
                    stateView.showError(null, null);
                } else {
                    stateView.hideLoading();
                    stateView.hideError();
                    adapter.setItems(items, dataSource.savedState);
                }
            }
        });
    }

    private void reloadData() {
        loadData();
    }

    @Override
    public void unlock() {
        super.unlock();
        // adapter stays null until onAttached has run, so nothing is saved before then.
        if (adapter != null) {
            dataSource.savedState = adapter.saveScrollState();
        }
    }

    public void refresh() {
        loadData();
    }
}
