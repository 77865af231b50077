/*
 * Drives a two-column vertical staggered grid of WorkItem cards on a LoadMoreRecyclerView.
 * attachView hands the adapter a list owned by this class, and setItems and appendItems change
 * that same list in place before notifying the adapter. The grid starts fully transparent, and
 * setItems fades it in, optionally restoring a state taken from saveScrollState. A tap raises the
 * item's local view count and reports it to itemClickListener. It then opens a media dialog for
 * video lists or a task detail screen otherwise.
 */
package app.feed;

import android.animation.ObjectAnimator;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.media.NavRouter;
import app.paint.debug.DensityUtils;
import callbacks.PageCallback;
import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.eivmotsucw.LoadMoreRecyclerView;
import com.myproject.paintcore.app.adapter.Etpadatsilegnahcgnaugyzr;
import com.myproject.paintcore.main.data.bean.WorkItem;
import com.myproject.paintcore.widget.SpacingItemDecoration;
import game.sdk.bridge.ResultCallback;
import me.jingbin.library.ByRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 职责：管理瀑布流布局的作品列表
 */
public class StaggeredListView {
    private LoadMoreRecyclerView recyclerView;
    private Etpadatsilegnahcgnaugyzr adapter;
    public ResultCallback<WorkItem> itemClickListener;

    private ArrayList<WorkItem> items;
    private StaggeredGridLayoutManager layoutManager;

    /**
     * 构造函数
     *
     * @param recyclerView 外部传入的RecyclerView
     */
    public StaggeredListView(LoadMoreRecyclerView recyclerView) {
        // Treats the list as a public video list with no type.
        attachView(recyclerView, null, true, true);
    }

    public StaggeredListView(LoadMoreRecyclerView recyclerView, String listType, boolean isVideo, boolean isPublic) {
        attachView(recyclerView, listType, isVideo, isPublic);
    }

    public void attachView(final LoadMoreRecyclerView recyclerView, final String listType, final boolean isVideo, final boolean isPublic) {
        this.recyclerView = recyclerView;
        // Kept invisible until setItems runs its fade-in animation.
        this.recyclerView.setAlpha(0);
        // Only "rank" and "week_rank" switch the adapter into rank mode, and null or any other
        // type does not.
        final boolean isRank = "rank".equals(listType) || "week_rank".equals(listType);
        // A fresh list replaces any earlier one, and later updates change this instance in place,
        // never reassigning it.
        this.items = new ArrayList<>();
        this.adapter = new Etpadatsilegnahcgnaugyzr(BaseApplication.cur().getMainAct(), isVideo, isRank, items);

        this.layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(adapter);
        // Spacing of 5dp is passed for both sides and 10dp for the top, each converted to pixels
        // first.
        int left = DensityUtils.dpToPx(BaseApplication.cur(), 5);
        int top = DensityUtils.dpToPx(BaseApplication.cur(), 10);
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(left, left, top));
        this.adapter.setListener(new PageCallback() {
            @Override
            public void onPageChanged(int position) {
                // A position at or past the end, such as 5 when only 5 items remain, is ignored.
                if (position < items.size()) { //边界检测
                    WorkItem info = items.get(position);
                    // The count is raised only on the local object.
                    info.view_num += 1; //本地浏览数+1
                    if (itemClickListener != null) itemClickListener.onResult(info);
                    if (isVideo) {
                        // Video items open their video URL with true when one is set, otherwise
                        // the original cover image with false.
                        if (!TextUtils.isEmpty(info.video_url))
                            NavRouter.showNoticeDialog(info.video_url, true);
                        else NavRouter.showNoticeDialog(info.origin_cover_img, false);
                    } else {
                        // listType and isPublic are the values captured when attachView ran.
                        NavRouter.openTaskDetail(listType, isPublic, info);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
    }

    public void setOnLoadMoreListener(ByRecyclerView.OnLoadMoreListener listener) {
        recyclerView.setOnLoadMoreListener(listener);
    }

    /**
     * 设置Item点击监听
     */
    public void setItemClickListener(ResultCallback<WorkItem> listener) {
        this.itemClickListener = listener;
    }


    /**
     * 追加作品数据
     */
    public void appendItems(List<WorkItem> newWorks) {
        // Called first and even for a null or empty page, so the pending load-more ends either
        // way.
        recyclerView.loadMoreComplete();
        if (newWorks != null && !newWorks.isEmpty()) {
            items.addAll(newWorks);
            // A full refresh is used rather than a range insert.
            adapter.notifyDataSetChanged();
        }
    }

    public boolean setItems(List<WorkItem> workList, Parcelable state) {
        // Returns false without changing anything if any view piece is missing.
        if (recyclerView == null || adapter == null || layoutManager == null) return false;
        this.items.clear();
        // workList must be non-null, since addAll throws on null.
        this.items.addAll(workList);
        this.adapter.notifyDataSetChanged();
        if (state != null) {
            // Restoring after the data change lets the saved position apply to the new rows.
            layoutManager.onRestoreInstanceState(state);
        }
        // Fades alpha from 0 to 1 over 300ms after a 200ms delay. It restarts from 0 on each call,
        // so a later setItems briefly blanks the list again.
        ObjectAnimator animator = ObjectAnimator.ofFloat(recyclerView, "alpha", 0f, 1f);
        animator.setDuration(300);
        animator.setStartDelay(200);
        animator.start();
        return true;
    }

    /**
     * 保存当前滚动位置
     */
    public Parcelable saveScrollState() {
        if (layoutManager != null) {
            // The returned state is what setItems accepts to restore the position.
            return layoutManager.onSaveInstanceState();
        }
        return null;
    }
}
