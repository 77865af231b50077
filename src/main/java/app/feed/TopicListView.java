/*
 * Backs a list of users on a LoadMoreRecyclerView using a list owned here, which setItems replaces
 * and appendItems extends in place. A row tap reports the user to itemClickListener and opens that
 * user's page. Unfollowing runs through NavRouter.followUserAfterLogin and following through
 * WorkRepository.focWork, and both mark the row busy with requestNetFollow while a request runs.
 * release sets a flag that the completion callbacks check before touching rows or showing a toast.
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
import com.myproject.paintcore.main.data.bean.UserInfo;
import com.myproject.paintcore.app.ui.follow.UserListAdapter;
import com.myproject.paintcore.widget.SpacingItemDecoration;
import me.jingbin.library.ByRecyclerView;
import follow.FollowCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows UserInfo rows in a vertical list and handles row taps and follow toggles. The list
 * stays transparent until setItems fades it in.
 */
public class TopicListView {
    private LoadMoreRecyclerView recyclerView;
    private UserListAdapter adapter;
    private LinearLayoutManager layoutManager;
    public game.sdk.bridge.ResultCallback<UserInfo> itemClickListener;
    private ArrayList<UserInfo> items;
    /**
     * Set by release, after which the onFinish, onResult and onError callbacks return without
     * effect.
     */
    private boolean released = false;

    public TopicListView(LoadMoreRecyclerView recyclerView, String type) {
        attachView(recyclerView, type);
    }

    public void attachView(final LoadMoreRecyclerView recyclerView, final String type) {
        this.recyclerView = recyclerView;
        // Stays invisible until setItems fades it in.
        this.recyclerView.setAlpha(0);
        this.items = new ArrayList<>();
        this.adapter = new UserListAdapter(BaseApplication.cur().getMainAct(), type, items);

        this.layoutManager = new LinearLayoutManager(BaseApplication.cur().getMainAct(), LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(adapter);
        // Uses 10dp for both sides and the top, converted to pixels.
        int left = DensityUtils.dpToPx(BaseApplication.cur(), 10);
        int top = DensityUtils.dpToPx(BaseApplication.cur(), 10);
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(left, left, top));
        adapter.setListener(new UserListAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(int position, UserInfo user) {
                if (itemClickListener != null) itemClickListener.onResult(user);
                // Navigation happens whether or not a click listener is set, and the listener is
                // only told first.
                NavRouter.navigateToOtherUser(user.id, user.avatar, user.nickname, user.is_follow);
            }

            /**
             * item关注按钮的点击监听
             * @param position 当前点击的Item位置
             * @param user 当前点击的用户数据
             */
            @Override
            public void onFollowClick(int position, UserInfo user) {
                // A requestNetFollow of 1 marks a request in flight, so further taps on that row
                // are ignored until a callback resets it to 0.
                if (user == null || user.requestNetFollow == 1) return;
                // An is_follow of 1 means already followed, so this branch unfollows.
                if (user.is_follow == 1) { //取消关注
                    // Unlike the follow branch, the busy flag is raised in onStart, only once the
                    // callback reports a start.
                    NavRouter.followUserAfterLogin(user.id, new FollowCallback() {

                        @Override
                        public void onStart() {
                            user.requestNetFollow = 1;
                            adapter.notifyItemChanged(position);
                        }

                        @Override
                        public void onFinish(int is_follow) {
                            if (released) return;
                            // An is_follow of 1 passed to onFinish is taken as a successful
                            // unfollow and flips the local state to 0. Any other value leaves it
                            // followed, and the busy flag is cleared either way.
                            if (is_follow == 1) user.is_follow = 0;
                            user.requestNetFollow = 0;
                            adapter.notifyItemChanged(position);
                        }

                    });
                } else { //关注
                    // Marked busy before the request so the button changes at once.
                    user.requestNetFollow = 1;
                    adapter.notifyItemChanged(position);
                    WorkRepository.getInstance().focWork(user.id, new ResultCallback<Integer>() {
                        @Override
                        public void onResult(Integer result) {
                            if (released) return;
                            // The result value is not inspected, so any success callback marks the
                            // user followed.
                            user.is_follow = 1;
                            user.requestNetFollow = 0;
                            adapter.notifyItemChanged(position);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            if (released) return;
                            // On error the follow state stays as it was, and only the busy flag is
                            // cleared before the toast.
                            user.requestNetFollow = 0;
                            adapter.notifyItemChanged(position);
                            Logger2.showToast(BaseApplication.cur(), R.string.projet_a_513);
                        }
                    });

                }
            }
        });
    }

    public boolean setItems(List<UserInfo> users, Parcelable state) {
        // Returns false without changing anything if any view piece is missing.
        if (recyclerView == null || adapter == null || layoutManager == null) return false;
        this.items.clear();
        // users must be non-null, since addAll throws on null.
        this.items.addAll(users);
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
    public void appendItems(List<UserInfo> newUsers) {
        // Called first and even for a null or empty page, so the pending load-more ends either
        // way.
        recyclerView.loadMoreComplete();
        if (newUsers != null && !newUsers.isEmpty()) {
            items.addAll(newUsers);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置Item点击监听
     */
    public void setItemClickListener(game.sdk.bridge.ResultCallback<UserInfo> listener) {
        this.itemClickListener = listener;
    }

    public void release() {
        // attachView does not reset this, so a released instance stays released.
        released = true;
    }

    public void setOnLoadMoreListener(ByRecyclerView.OnLoadMoreListener listener) {
        recyclerView.setOnLoadMoreListener(listener);
    }

    public Parcelable saveScrollState() {
        // The returned state is what setItems accepts to restore the position.
        if (layoutManager != null) {
            return layoutManager.onSaveInstanceState();
        }
        return null;
    }

}
