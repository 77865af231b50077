/*
 * Shows one FollowFeed as a scrolling user list with a title, a back button and load-more paging.
 * Each network callback first checks isAttached and drops results that arrive after detach. Scroll
 * state and the tapped item are written back into the shared FollowFeed, so the list can be
 * restored when the screen is shown again.
 */
package follow.list;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.eivmotsucw.LoadMoreRecyclerView;
import com.myproject.paintcore.main.data.bean.UserInfo;

import app.elmefen.AttachableView;
import app.feed.NetErrorView;
import app.feed.TopicListView;
import app.media.NavRouter;
import app.bitmap.AppUtils;
import app.paint.debug.Logger2;
import achievement.VideoAdManager;
import app.network2.ResultCallback;

import java.util.List;

import me.jingbin.library.ByRecyclerView;

public class FollowListFragment extends AttachableView<View> {
    private final Handler handler;
    private FollowFeed feedData;
    private LoadMoreRecyclerView recyclerView;
    private TopicListView adapter;
    private NetErrorView statusView;

    public FollowListFragment(FollowFeed feedData, Handler handler) {
        this.feedData = feedData;
        this.handler = handler;
    }

    public void initContent() {
        // The adapter must exist before loadFirstPage, whose result is handed to adapter.setItems;
        // the callbacks also use the status view created in onAttached.
        initRecyclerView();
        initTopBar();
        loadFirstPage();
    }

    private void initTopBar() {
        findView(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true debounce result drops the tap.
                if(AppUtils.isActionDebounced()){
                    return;
                }
                exitPage();
            }
        });

        TextView topTitleTv = (TextView) findView(R.id.top_title_tv);
        // Any type other than "following" gets the second title.
        if(feedData.isFollowingType()){
            topTitleTv.setText(R.string.projet_a_517);
        } else {
            topTitleTv.setText(R.string.projet_a_518);
        }
    }

    public void exitPage() {
        NavRouter.navigateBack();

        // Asks for an interstitial under the "follow" key after navigating back.
        VideoAdManager.getInstance().showInterstitial("follow");
    }

    private void reloadData() {
        loadFirstPage();

    }

    @Override
    public void onAttached() {
        super.onAttached();

        statusView = new NetErrorView();
        statusView.bindViews(view, 0.20991254F, 1);
        // Retry runs loadFirstPage again, which uses currentPage, so cached pages come back
        // without a new request.
        statusView.setRetryListener(new NetErrorView.OnRetryListener() {
            @Override
            public void onRetry() {
                //加载数据
                reloadData();
            }
        });
    }

    /**
     * 重新加载数据
     */
    public void loadFirstPage(){
        // Uses currentPage, not 1: when that page is cached, loadPageList returns every page up to
        // it and state restores the scroll position, so returning shows all pages already loaded.
        feedData.loadPageList(feedData.currentPage, new ResultCallback<List<UserInfo>>() {
            @Override
            public void onResult(List<UserInfo> data) {
                if(!isAttached()){
                    return;
                }
                statusView.hideLoading();
                // Null means no list came back; an empty list gets a type-specific empty layout.
                if (data == null) {
                    statusView.showDefaultError();

                    Logger2.show(BaseApplication.cur(), R.string.projet_a_221);
                } else if (data.isEmpty()) {
                    //无数据布局
                    if(feedData.isFollowingType()){
                        statusView.showError(R.mipmap.kj1072128446, R.string.projet_a_515);
                    } else {
                        statusView.showError(R.mipmap.kj1072128446, R.string.projet_a_521);
                    }
                } else {
                    statusView.hideLoading();
                    statusView.hideError();

                    adapter.setItems(data, feedData.state);
                }
            }

            @Override
            public void onError(int code, String error) {
                if(!isAttached()){
                    return;
                }
                statusView.hideLoading();
                statusView.showDefaultError();

                Logger2.show(BaseApplication.cur(), R.string.projet_a_221);
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = (LoadMoreRecyclerView) findView(R.id.follow_rv);
        adapter = new TopicListView(recyclerView, feedData.type);
        adapter.setOnLoadMoreListener(new ByRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // currentPage advances only when the next page has users; at page 2, a non-empty
                // page 3 makes it 3, while an empty or null result leaves it at 2, so the next
                // load-more asks for page 3 again.
                int nextPage = feedData.currentPage + 1;
                feedData.fetchPage(nextPage, new ResultCallback<List<UserInfo>>() {
                    @Override
                    public void onResult(List<UserInfo> data) {
                        if (!isAttached()) {
                            return;
                        }
                        //加载更多
                        if(data != null && !data.isEmpty()){
                            feedData.currentPage++;
                        }
                        // Null and empty results are passed on too, and onError also passes null.
                        adapter.appendItems(data);
                    }

                    @Override
                    public void onError(int code, String error) {
                        if (!isAttached()) {
                            return;
                        }
                        //网络加载错误
                        adapter.appendItems(null);
                    }
                });
            }
        });

        adapter.setItemClickListener(new game.sdk.bridge.ResultCallback<UserInfo>() {
            @Override
            public void onResult(UserInfo item) {
                // Kept so FollowFeed.updateFollowState can later change this user's follow flag.
                feedData.currentItem = item;
            }
        });
    }

    @Override
    public void unlock() {
        super.unlock();

        if(adapter != null){
            // Saved into the shared FollowFeed, which loadFirstPage hands back to setItems.
            feedData.state = adapter.saveScrollState();
        }
    }

    @Override
    public void onDetached() {
        // The null check covers a detach before initContent built the adapter.
        if(adapter != null){
            adapter.release();
        }
        super.onDetached();
    }
}
