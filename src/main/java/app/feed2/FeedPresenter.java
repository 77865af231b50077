/*
 * Connects a FeedDataSource to a load-more staggered list and a status/error view inside an
 * attachable view. init builds the status view first, then the list and adapter, then requests the
 * first data, because the request callback uses both. Callbacks that arrive after detaching are
 * ignored, and the scroll position is saved into the data source on unlock and handed back when
 * items are set again.
 */
package app.feed2;

import android.os.Handler;
import android.view.View;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.eivmotsucw.LoadMoreRecyclerView;
import com.myproject.paintcore.main.data.bean.WorkItem;

import app.elmefen.AttachableView;
import app.feed.NetErrorView;
import app.feed.StaggeredListView;
import app.media.MediaConfig;
import app.paint.debug.Logger2;
import game.sdk.bridge.ResultCallback;

import java.util.List;

import me.jingbin.library.ByRecyclerView;

public class FeedPresenter extends AttachableView<View> {
    private final Handler handler;
    private final String type;
    private LoadMoreRecyclerView recyclerView;
    private StaggeredListView adapter;
    private NetErrorView statusView;
    private FeedDataSource dataSource;


    public FeedPresenter(FeedDataSource dataSource, Handler handler, String type) {
        this.dataSource = dataSource;
        this.handler = handler;
        this.type = type;
    }

    private void initRecyclerView() {
        recyclerView = (LoadMoreRecyclerView) findView(R.id.guang_rv);
        // The type is compared with a fixed key, and the result is passed as the adapter's last
        // constructor argument.
        boolean matchesTypeKey = "Nemgarfresurehtoyzt".equals(type);
        adapter = new StaggeredListView(recyclerView, dataSource.tag, false, matchesTypeKey);
        //加载更多
        adapter.setOnLoadMoreListener(new ByRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Fetches the next page with fetchPage directly, skipping the cache check in load.
                dataSource.fetchPage(dataSource.page + 1, dataSource.tag, new ResultCallback<List<WorkItem>>() {
                    @Override
                    public void onResult(List<WorkItem> result) {
                        if (!isAttached()) {
                            return;
                        }
                        //遇到没数据的情况，还是算1
                        if (result != null && !result.isEmpty()) {
                            dataSource.page = dataSource.page + 1;
                        }
                        adapter.appendItems(result);
                    }
                });
            }
        });
        adapter.setItemClickListener(new ResultCallback<WorkItem>() {
            @Override
            public void onResult(WorkItem result) {
                // Remembers the tapped item; for video feeds the data source is also published
                // through MediaConfig.
                dataSource.currentItem = result;
                if ("video".equals(dataSource.getMediaType())) {
                    MediaConfig.feedDataSource = dataSource;
                }
            }
        });
    }

    private void reload() {
        requestList();
    }

    private void requestList() {
        // Uses dataSource.page, which can be above 1 after load-more, so a retry gets the cached
        // pages up to that page in one list.
        dataSource.load(dataSource.page, dataSource.tag, new ResultCallback<List<WorkItem>>() {
            @Override
            public void onResult(List<WorkItem> result) {
                if (!isAttached() || adapter == null) {
                    return;
                }
                statusView.hideLoading();
                // null means a failed request (error view and toast), empty means no items (error
                // view with no texts), and anything else replaces the list and restores the saved
                // scroll state.
                if (result == null) {
                    statusView.showDefaultError();
                    Logger2.toast(BaseApplication.cur(), R.string.projet_a_221);
                } else if (result.isEmpty()) {
                    statusView.showError(null, null);
                } else {
                    statusView.hideLoading();
                    statusView.hideError();
                    adapter.setItems(result, dataSource.listState);
                }
            }
        });
    }

    private void initStatusView() {
        statusView = new NetErrorView();
        statusView.bindViews(view, 1.7f, 2);
        statusView.setRetryListener(new NetErrorView.OnRetryListener() {
            @Override
            public void onRetry() {
                FeedPresenter.this.reload();
            }
        });
    }

    /**
     * Order matters: the request callback needs statusView, and it returns early while adapter is
     * still null.
     */
    public void init() {
        initStatusView();
        initRecyclerView();
        requestList();
    }

    @Override
    public void onAttached() {
        super.onAttached();
    }

    @Override
    public void unlock() {
        // Storing the scroll state in the data source lets the next setItems call restore it.
        super.unlock();
        if (adapter != null) {
            dataSource.listState = adapter.saveScrollState();
        }
    }
}
