/*
 * Shows a paged, load-more list of users backed by FollowPager, together with a loading/error
 * state view, a back button and a delete-all button. onAttached creates the state view, then
 * initView wires the list and the buttons and requests the first page. Every network callback that
 * touches views checks isAttached first. The FollowPager passed in holds the page counter, the
 * cached pages, the last tapped author and the saved scroll state. unlock writes the scroll state
 * there, and loadFirstPage passes it back to the list.
 */
package app.follow.data;

import android.os.Handler;
import android.view.View;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.eivmotsucw.LoadMoreRecyclerView;
import com.myproject.paintcore.main.data.bean.NotificationItem;

import achievement.VideoAdManager;

import app.bitmap.AppUtils;
import app.elmefen.AttachableView;
import app.dialog.ConfirmDialog;
import app.feed.NetErrorView;
import app.feed.UserListView;
import app.media.NavRouter;
import app.network2.ResultCallback;
import app.paint.debug.Logger2;


import java.util.List;

import me.jingbin.library.ByRecyclerView;

public class FollowListPage extends AttachableView<View> {

    private LoadMoreRecyclerView listView;
    private UserListView loadMoreHelper;
    private NetErrorView stateView;
    private FollowPager pager;
    private final Handler handler;

    public FollowListPage(FollowPager pager, Handler handler) {
        this.pager = pager;
        this.handler = handler;
    }

    /**
     * Depends on onAttached having run, because the first-page callbacks use stateView. The list
     * and its listeners are set up before the request, so the result has somewhere to go.
     */
    public void initView() {
        initList();
        initClickListeners();
        loadFirstPage();
    }

    private void initList() {

        this.listView = (LoadMoreRecyclerView) findView(R.id.follow_rv);
        this.loadMoreHelper = new UserListView(this.listView);
        loadMoreHelper.setOnLoadMoreListener(new ByRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page number comes from the pager's counter, which advances only when a
                // non-empty page arrives. E.g. with page at 2, page 3 is fetched. The counter
                // becomes 3 only if users come back, so an empty or failed page 3 is asked for
                // again on the next scroll.
                int nextPage = pager.page + 1;
                pager.fetchPage(nextPage, new ResultCallback<List<NotificationItem>>() {
                    @Override
                    public void onResult(List<NotificationItem> data) {
                        if (!isAttached()){
                            return;
                        }
                        if (data != null && !data.isEmpty()) {
                            pager.page++;
                        }
                        // Null or empty data is still passed on, and the error path below passes
                        // null, so the helper hears back after every load-more request.
                        loadMoreHelper.appendUsers(data);
                    }
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        if (!isAttached()){
                            return;
                        }
                        loadMoreHelper.appendUsers(null);
                    }
                });
            }
        });

        this.loadMoreHelper.setItemClickListener(new game.sdk.bridge.ResultCallback<NotificationItem>(){
            @Override
            public void onResult(NotificationItem author) {
                // Keeping the tapped author in the pager lets FollowPager.onFollowChanged update
                // that author's follow flag later.
                pager.author = author;
            }
        });
    }

    private void initClickListeners() {
        findView(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps arriving too quickly are dropped by the shared debounce check, here and on
                // the delete button.
                if (AppUtils.isActionDebounced()) return;
                onBackClick();
            }
        });

        findView(R.id.top_del_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                ConfirmDialog.showPicker(BaseApplication.cur().getMainAct(), "delNotification",
                        R.string.projet_a_529, R.string.projet_a_530,
                        new game.sdk.bridge.ResultCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean data) {
                                // Only an explicit true confirms the deletion; null or false does
                                // nothing.
                                if (data != null && data){
                                    if (!isAttached()){
                                        return;
                                    }
                                    // The returned count is ignored. A successful response shows
                                    // the empty state, clears the list and resets the pager to
                                    // page 1. An error only shows a toast and leaves the list as
                                    // it was.
                                    pager.getFollowCount(new ResultCallback<Integer>() {
                                        @Override
                                        public void onResult(Integer data) {
                                            if (!isAttached()){
                                                return;
                                            }
                                            stateView.showError(R.mipmap.kj1668692148, R.string.projet_a_516);
                                            loadMoreHelper.clearUsers();
                                            pager.clearPages();
                                        }

                                        @Override
                                        public void onError(int errorCode, String errorMessage) {
                                            Logger2.showToast(BaseApplication.cur(),R.string.projet_a_528);
                                        }
                                    });
                                }
                            }
                        });
            }
        });
    }

    public void loadFirstPage() {
        // Asks for the pager's current page, which can be above 1 after load-more. If that page is
        // cached, the pager returns every cached page up to it, so the whole list is rebuilt. Null
        // means a failed load and empty means no users. Otherwise the list is filled and handed
        // the saved scroll state.
        this.pager.getPage(pager.page, new ResultCallback<List<NotificationItem>>() {
            @Override
            public void onResult(List<NotificationItem> data) {
                if (!isAttached()){
                    return;
                }
                stateView.hideLoading();
                if (data == null) {
                    stateView.showDefaultError();
                    Logger2.showToast(BaseApplication.cur(), R.string.projet_a_221);
                } else if (data.isEmpty()) {
                    stateView.showError(R.mipmap.kj1668692148, R.string.projet_a_516);
                } else {
                    stateView.hideLoading();
                    stateView.hideError();
                    loadMoreHelper.setUsers(data, pager.storyData);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (!isAttached()){
                    return;
                }
                stateView.hideLoading();
                stateView.showDefaultError();
                Logger2.showToast(BaseApplication.cur(), R.string.projet_a_221);
            }
        });
    }

    private void reload() {
        loadFirstPage();
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // The state view is created on attach rather than in initView, so it exists before any
        // load callback that passes the isAttached check can run.
        this.stateView = new NetErrorView();
        stateView.bindViews(view, 0.20991254f, 1);
        stateView.setRetryListener(new NetErrorView.OnRetryListener() {
            @Override
            public void onRetry() {
                reload();
            }
        });
    }

    /**
     * Saves the list's scroll position into the pager, and the next setUsers call in loadFirstPage
     * receives it.
     */
    @Override
    public void unlock() {
        super.unlock();
        if (loadMoreHelper != null) {
            this.pager.storyData = loadMoreHelper.saveScrollState();
        }
    }

    @Override
    public void onDetached() {
        // The helper is released before the base class detaches. The null check covers a page
        // detached before initView ran.
        if (loadMoreHelper != null) {
            loadMoreHelper.release();
        }
        super.onDetached();
    }

    /**
     * Navigates back first, then asks VideoAdManager for an interstitial under the "follow"
     * placement.
     */
    public void onBackClick() {
        NavRouter.navigateBack();
        VideoAdManager.getInstance().showInterstitial("follow");
    }
}
