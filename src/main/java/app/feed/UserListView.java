/*
 * Lists NotificationItem entries vertically on a LoadMoreRecyclerView. Each row names a user and a
 * work, and taps open that user's page, a media dialog for the work, or toggle following. Rows
 * live in a list owned here that setUsers replaces, appendUsers extends and clearUsers empties,
 * each followed by a full adapter refresh. Following runs through WorkRepository.focWork and
 * unfollowing through NavRouter.followUserAfterLogin, with requestNetFollow marking the row busy
 * meanwhile. After release, every follow callback returns without changing rows or showing a
 * toast.
 */
package app.feed;

import android.animation.ObjectAnimator;
import android.os.Parcelable;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.media.NavRouter;
import app.network2.ResultCallback;
import app.network2.WorkRepository;
import app.paint.debug.DensityUtils;
import app.paint.debug.Logger2;
import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.eivmotsucw.LoadMoreRecyclerView;
import com.myproject.paintcore.main.data.bean.NotificationItem;
import com.myproject.paintcore.app.ui.notification.NotificationAdapter;
import com.myproject.paintcore.widget.SpacingItemDecoration;
import me.jingbin.library.ByRecyclerView;
import follow.FollowCallback;

import java.util.ArrayList;
import java.util.List;

public class UserListView {
    private LoadMoreRecyclerView recyclerView;
    private NotificationAdapter adapter;
    private LinearLayoutManager layoutManager;
    public game.sdk.bridge.ResultCallback<NotificationItem> itemClickListener;
    /**
     * Holds notification entries. This same instance is handed to the adapter and is only ever
     * changed in place.
     */
    private ArrayList<NotificationItem> users;
    private boolean released = false;

    public UserListView(LoadMoreRecyclerView recyclerView) {
        attachView(recyclerView);
    }

    public void attachView(final LoadMoreRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Stays invisible until setUsers fades it in.
        this.recyclerView.setAlpha(0);
        this.users = new ArrayList<>();
        this.adapter = new NotificationAdapter(BaseApplication.cur().getMainAct(), users);

        this.layoutManager = new LinearLayoutManager(BaseApplication.cur().getMainAct(), LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(adapter);
        // Uses 10dp for both sides and the top, converted to pixels.
        int left = DensityUtils.dpToPx(BaseApplication.cur(), 10);
        int top = DensityUtils.dpToPx(BaseApplication.cur(), 10);
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(left, left, top));
        adapter.setListener(new NotificationAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(int position, NotificationItem user) {
                if (itemClickListener != null) itemClickListener.onResult(user);
                // user_id is turned into text by string concatenation before it goes to the
                // router.
                NavRouter.navigateToOtherUser("" + user.user_id, user.user_avatar, user.user_nickname, user.is_follow);
            }

            @Override
            public void onWorkClick(int position, NotificationItem info) {
                // A media_type of 1 passes true and any other value false, alongside the work's
                // media URL.
                NavRouter.showNoticeDialog(info.task_media_url, info.media_type == 1);
            }

            @Override
            public void onFollowClick(int position, NotificationItem item) {
                // A requestNetFollow of 1 marks a request in flight, so further taps on that row
                // are ignored until a callback resets it to 0.
                if (item == null || item.requestNetFollow == 1) return;
                // An is_follow of 1 means already followed, so this branch unfollows.
                if (item.is_follow == 1) { //取消关注
                    NavRouter.followUserAfterLogin("" + item.user_id, new FollowCallback() {
                        @Override
                        public void onStart() {
                            // The busy flag is raised only when onStart arrives, and not at all
                            // after release.
                            if (released) return;
                            item.requestNetFollow = 1;
                            adapter.notifyItemChanged(position);
                        }

                        @Override
                        public void onFinish(int is_follow) {
                            if (released) return;
                            item.requestNetFollow = 0;
                            // Only an is_follow of 1 counts as a successful unfollow, and the busy
                            // flag is cleared in every case.
                            if (is_follow == 1) item.is_follow = 0;
                            adapter.notifyItemChanged(position);
                        }
                    });
                } else { //关注
                    // Marked busy before the request so the button changes at once.
                    item.requestNetFollow = 1;
                    adapter.notifyItemChanged(position);
                    WorkRepository.getInstance().focWork("" + item.user_id, new ResultCallback<Integer>() {
                        @Override
                        public void onResult(Integer result) {
                            if (released) return;
                            // The result value is not inspected, so any success callback marks the
                            // user followed.
                            item.is_follow = 1;
                            item.requestNetFollow = 0;
                            adapter.notifyItemChanged(position);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            if (released) return;
                            // On error the follow state stays as it was, and only the busy flag is
                            // cleared before the toast.
                            item.requestNetFollow = 0;
                            adapter.notifyItemChanged(position);
                            Logger2.showToast(BaseApplication.cur(), R.string.projet_a_513);
                        }
                    });
                }
            }
        });
    }

    public boolean setUsers(List<NotificationItem> users, Parcelable state) {
        // Returns false without changing anything if any view piece is missing.
        if (recyclerView == null || adapter == null || layoutManager == null) return false;
        this.users.clear();
        // Here users is the argument, not the field, and it must be non-null since addAll throws
        // on null.
        this.users.addAll(users);
        this.adapter.notifyDataSetChanged();
        if (state != null) {
            layoutManager.onRestoreInstanceState(state);
        }

        // Fades alpha from 0 to 1 over 300ms after a 200ms delay, restarting from 0 on each call.
        ObjectAnimator animator = ObjectAnimator.ofFloat(recyclerView, "alpha", 0f, 1f);
        animator.setDuration(300);
        animator.setStartDelay(200);
        animator.start();
        return true;
    }

    /**
     * 追加用户数据
     */
    public void appendUsers(List<NotificationItem> newUsers) {
        // Called first and even for a null or empty page, so the pending load-more ends either
        // way.
        recyclerView.loadMoreComplete();
        if (newUsers != null && !newUsers.isEmpty()) {
            users.addAll(newUsers);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置Item点击监听
     */
    public void setItemClickListener(game.sdk.bridge.ResultCallback<NotificationItem> listener) {
        this.itemClickListener = listener;
    }

    public void setOnLoadMoreListener(ByRecyclerView.OnLoadMoreListener listener) {
        recyclerView.setOnLoadMoreListener(listener);
    }

    public void release() {
        // attachView does not reset this, so a released instance stays released.
        released = true;
    }

    public void clearUsers() {
        // Skips the refresh when already empty. Unlike setUsers, it leaves alpha and scroll
        // position alone.
        if (users != null && !users.isEmpty()) {
            users.clear();
            adapter.notifyDataSetChanged();
        }
    }

    public Parcelable saveScrollState() {
        if (layoutManager != null) {
            // The returned state is what setUsers accepts to restore the position.
            return layoutManager.onSaveInstanceState();
        }
        return null;
    }
}
