/*
 * Shows a list of UserInfo rows, each with avatar, nickname, a status line and a follow control,
 * and reports taps through an OnItemActionListener. onBindViewHolder fills a holder with bindData,
 * then installs click handlers through bindClickListeners that pass the row position and user to
 * the listener. The follow control has three states chosen from requestNetFollow and is_follow: a
 * progress view, a followed label, or the follow button with its background.
 */
package com.myproject.paintcore.app.ui.follow;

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

import app.bitmap.AppUtils;
import app.bitmap.ImageLoader;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.CategoryViewHolder> {

    private Context context;
    private List<UserInfo> users;
    private final String type;
    private OnItemActionListener listener;

    /**
     * The list is kept by reference, so the caller's later changes to it show up once the adapter
     * is notified.
     */
    public UserListAdapter(Context context, String type, List<UserInfo> users) {
        this.context = context;
        this.users = users;
        this.type = type;
    }

    @NotNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_follow_user, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserListAdapter.CategoryViewHolder holder, @SuppressLint("RecyclerView") int position) {
        UserInfo user = users.get(position);
        holder.bindData(users.get(position));
        // Handlers are reinstalled on every bind because a holder is reused for other rows; each
        // handler keeps the position and listener current at bind time.
        holder.bindClickListeners(position, user, listener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return users == null ? 0 : users.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type, so any holder can be reused for any row.
        return 1;
    }

    /**
     * Rows bound before this call keep the listener they captured; only later binds use the new
     * one.
     */
    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public interface OnItemActionListener {
        void onFollowClick(int position, UserInfo users);
        void onItemClick(int position, UserInfo users);
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final ImageView avatarView;
        private final TextView nicknameView;
        private final TextView idView;
        private final View followBackground;
        private final TextView followView;
        private final TextView followedView;
        private final View progressView;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.search_icon_cv_iv);
            nicknameView = itemView.findViewById(R.id.search_nickname_tv);
            idView = itemView.findViewById(R.id.search_id_tv);
            followBackground = itemView.findViewById(R.id.search_follow_bg);
            followView = itemView.findViewById(R.id.search_follow_tv);
            followedView = itemView.findViewById(R.id.search_followed_tv);
            // The followed label and progress view start hidden; bindData then sets the real state
            // for the row.
            followedView.setVisibility(View.INVISIBLE);
            progressView = itemView.findViewById(R.id.search_follow_pb);
            progressView.setVisibility(View.INVISIBLE);
        }

        public void bindClickListeners(int position, UserInfo users,
                                       OnItemActionListener listener) {
            followView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Each tap first checks AppUtils.isActionDebounced and is dropped when it
                    // returns true.
                    if(AppUtils.isActionDebounced()) {
                        return;
                    }
                    if (listener != null) {
                        // The follow controls read the user from the view tag that bindData sets,
                        // while the row click below uses the user captured at bind.
                        listener.onFollowClick(position, (UserInfo) v.getTag());
                    }
                }
            });
            followedView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(AppUtils.isActionDebounced()) {
                        return;
                    }
                    if (listener != null) {
                        listener.onFollowClick(position, (UserInfo) v.getTag());
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(AppUtils.isActionDebounced()) {
                        return;
                    }
                    if (listener != null) {
                        listener.onItemClick(position, users);
                    }
                }
            });
        }

        public void bindData(UserInfo users) {
            // A null or empty avatar clears the image, so a recycled row does not keep the
            // previous user's picture; otherwise the image loads at 150 by 150.
            if (!TextUtils.isEmpty(users.avatar)) {
                ImageLoader.loadResized(avatarView, users.avatar,150, 150);
            } else {
                avatarView.setImageDrawable(null);
            }
            nicknameView.setText(users.nickname);
            // has_new_data equal to 1 selects the highlighted string and color; any other value
            // selects the other string in a half-transparent color.
            if (users.has_new_data == 1) {
                idView.setText(R.string.projet_a_520);
                idView.setTextColor(Color.parseColor("#FA6D50"));
            } else {
                idView.setText(R.string.projet_a_519);
                idView.setTextColor(Color.parseColor("#805F3A3A"));
            }
            followView.setTag(users);
            followedView.setTag(users);
            // requestNetFollow equal to 1 shows only the progress view. Otherwise is_follow equal
            // to 1 shows the followed label, and any other value shows the follow button over its
            // background.
            if (users.requestNetFollow == 1) {
                progressView.setVisibility(View.VISIBLE);
                followBackground.setVisibility(View.INVISIBLE);
                followView.setVisibility(View.INVISIBLE);
                followedView.setVisibility(View.INVISIBLE);
            } else {
                progressView.setVisibility(View.GONE);
                if (users.is_follow == 1) {
                    followBackground.setVisibility(View.INVISIBLE);
                    followView.setVisibility(View.INVISIBLE);
                    followedView.setVisibility(View.VISIBLE);
                } else {
                    followBackground.setVisibility(View.VISIBLE);
                    followView.setVisibility(View.VISIBLE);
                    followedView.setVisibility(View.INVISIBLE);
                }
            }
        }

    }
}
