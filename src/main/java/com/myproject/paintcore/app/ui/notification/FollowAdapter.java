/*
 * Binds a list of UserInfo records to rows of a single layout, each row showing an avatar, a
 * nickname, a status line and a follow control. onCreateViewHolder inflates a row and
 * CategoryViewHolder caches its views. onBindViewHolder then calls bind to fill those views from
 * the item, and bindClickListeners to send taps to the OnItemClickListener given at construction.
 * The follow control has three exclusive states (in progress, followed, not followed), chosen from
 * the item's requestNetFollow and is_follow fields, so a caller switches the state by changing
 * those fields and rebinding. The list is held by reference, not copied.
 */
package com.myproject.paintcore.app.ui.notification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.myproject.paintcore.R;
import com.myproject.paintcore.main.data.bean.UserInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import app.bitmap.AppUtils;
import app.bitmap.ImageLoader;

/**
 * 关注粉丝列表的Adapter
 */
public class FollowAdapter extends RecyclerView.Adapter<FollowAdapter.CategoryViewHolder> {
    /**
     * Shared with the caller. A null list gives zero rows in getItemCount, but onBindViewHolder
     * indexes the list directly.
     */
    private List<UserInfo> items;
    private Context context;

    /**
     * The follow button and the followed label both report through onFollowClick, so the receiver
     * gets the same call in either state and can tell the states apart by the item's is_follow.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, UserInfo item);

        void onFollowClick(int position, UserInfo item);
    }

    /**
     * May be null; every click handler checks it before calling.
     */
    private OnItemClickListener listener;

    public FollowAdapter(Context context, List<UserInfo> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }


    /**
     * bind runs before bindClickListeners, so the view tags that the follow handlers read at click
     * time always hold the item currently shown.
     */
    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, @SuppressLint("RecyclerView") int position) {
        UserInfo item = items.get(position);
        holder.bind(item);
        holder.bindClickListeners(position, item, listener);
    }


    @Override
    public int getItemCount() {

        return items == null ? 0 : items.size();
    }

    /**
     * Every position returns the constant 1, so all rows share one recycled holder pool.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }


    @Override
    public @NotNull
    CategoryViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // Inflates against the parent with attachToRoot false, because RecyclerView attaches the
        // row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.kj01085900528, parent, false);
        return new CategoryViewHolder(view);
    }


    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final ImageView avatarView;
        private final TextView nicknameView;
        private final TextView idView;
        private final View followBg;
        private final TextView followButton;
        private final View progressBar;
        private final TextView followedView;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.search_icon_cv_iv);
            nicknameView = itemView.findViewById(R.id.search_nickname_tv);
            idView = itemView.findViewById(R.id.search_id_tv);
            followBg = itemView.findViewById(R.id.search_follow_bg);
            followButton = itemView.findViewById(R.id.search_follow_tv);
            followedView = itemView.findViewById(R.id.search_followed_tv);
            // The followed label and the progress view start hidden until bind picks a state.
            followedView.setVisibility(View.INVISIBLE);
            progressBar = itemView.findViewById(R.id.search_follow_pb);
            progressBar.setVisibility(View.INVISIBLE);
        }

        /**
         * Replaces all three listeners on every bind, so a recycled row reports the position and
         * item it currently shows. Each handler first calls AppUtils.isActionDebounced and drops
         * the tap if that returns true.
         */
        public void bindClickListeners(final int position, UserInfo item, OnItemClickListener listener) {
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppUtils.isActionDebounced()) {
                        return;
                    }
                    if (listener != null) {
                        // The item is read from the button's tag, set in bind, rather than from
                        // the captured parameter.
                        listener.onFollowClick(position, (UserInfo) view.getTag());
                    }
                }
            });

            followedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppUtils.isActionDebounced()) {
                        return;
                    }
                    if (listener != null) {
                        listener.onFollowClick(position, (UserInfo) view.getTag());
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppUtils.isActionDebounced()) {
                        return;
                    }
                    if (listener != null) {
                        listener.onItemClick(position, item);
                    }
                }
            });
        }

        /**
         * An empty or null avatar clears the image, so a recycled row does not keep the previous
         * user's picture.
         */
        public void bind(UserInfo item) {
            if (!TextUtils.isEmpty(item.avatar)) {
                ImageLoader.loadResized(avatarView, item.avatar, 150, 150);
            } else {
                avatarView.setImageDrawable(null);
            }
            nicknameView.setText(item.nickname);
            // A has_new_data of 1 selects the highlighted string and color; any other value,
            // including 0, selects the muted pair.
            if (item.has_new_data == 1) {
                idView.setText(R.string.projet_a_520);
                idView.setTextColor(Color.parseColor("#FA6D50"));
            } else {
                idView.setText(R.string.projet_a_519);
                idView.setTextColor(Color.parseColor("#805F3A3A"));
            }
            followButton.setTag(item);
            followedView.setTag(item);
            // When requestNetFollow is 1, every follow control is hidden and only the progress
            // view shows. Otherwise progress is GONE and is_follow picks the visible control.
            // Example: requestNetFollow 0 with is_follow 1 shows only the followed label.
            // INVISIBLE keeps each control's layout space, so the row does not shift between
            // states.
            if (item.requestNetFollow == 1) {
                progressBar.setVisibility(View.VISIBLE);
                followBg.setVisibility(View.INVISIBLE);
                followButton.setVisibility(View.INVISIBLE);
                followedView.setVisibility(View.INVISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
                if (item.is_follow == 1) {
                    followBg.setVisibility(View.INVISIBLE);
                    followButton.setVisibility(View.INVISIBLE);
                    followedView.setVisibility(View.VISIBLE);
                } else {
                    followBg.setVisibility(View.VISIBLE);
                    followButton.setVisibility(View.VISIBLE);
                    followedView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
