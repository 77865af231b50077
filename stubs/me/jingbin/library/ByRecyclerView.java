// Stands in for me.jingbin.library.ByRecyclerView (a library the reachable registries do not serve): a
// RecyclerView that asks its listener for the next page when the list comes to rest on its last item.
// Only the members the app calls; the load-more footer and the state view are kept but not drawn.
package me.jingbin.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ByRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = false;
    private boolean loadingMore = false;
    private boolean footViewEnabled = false;
    private View loadingMoreView;
    private int stateViewLayout;

    public ByRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ByRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ByRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Setting a listener turns loading more on, as in the library. */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        this.loadMoreEnabled = listener != null;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
        if (!enabled) {
            loadingMore = false;
        }
    }

    /** The page asked for has arrived: the next rest on the last item asks again. */
    public void loadMoreComplete() {
        loadingMore = false;
    }

    public void setLoadingMoreView(View view) {
        this.loadingMoreView = view;
    }

    public void setFootViewEnabled(boolean enabled) {
        this.footViewEnabled = enabled;
    }

    public void setStateView(int layoutResId) {
        this.stateViewLayout = layoutResId;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && loadMoreEnabled && !loadingMore && loadMoreListener != null
                && getAdapter() != null && getAdapter().getItemCount() > 0
                && lastVisiblePosition() >= getAdapter().getItemCount() - 1) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
    }

    private int lastVisiblePosition() {
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int last = -1;
            for (int p : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
            return last;
        }
        return -1;
    }
}
