/*
 * Shows a mixed list of NotificationItem records and picks a row layout and view holder from each
 * item's type field. getItemViewType returns that type. onCreateViewHolder maps type 0 to a follow
 * row, types 1 and 2 to a row with avatar, text and work cover, and every other value to a row
 * with a title, a time and a cover. onBindViewHolder then dispatches by holder class to that
 * holder's bind and bindClickListeners. Taps go to an OnItemActionListener installed through
 * setListener. The item list is held by reference.
 */
package com.myproject.paintcore.app.ui.notification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.main.data.bean.NotificationItem;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import app.bitmap.AppUtils;
import app.bitmap.DateUtils;
import app.bitmap.ImageLoader;
import app.bitmap.StringFormatter;

/**
 * 消息列表的Adapter
 */
public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null gives zero rows; getItemViewType also guards against it.
     */
    private List<NotificationItem> items;
    private Context context;

    /**
     * onItemClick receives general row taps, onWorkClick receives cover taps and whole-row taps on
     * press rows, and onFollowClick receives taps on the follow controls of type-0 rows.
     */
    public interface OnItemActionListener {
        void onItemClick(int position, NotificationItem item);

        void onWorkClick(int position, NotificationItem item);

        void onFollowClick(int position, NotificationItem item);
    }

    public NotificationAdapter(Context c, List<NotificationItem> list) {
        this.context = c;
        this.items = list;
    }


    /**
     * Null until setListener is called; click handlers skip the call while it is null.
     */
    private OnItemActionListener listener;

    /**
     * Each holder captures the listener value when it binds, so rows already on screen keep the
     * old value until they rebind.
     */
    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list or an out-of-range position returns 3, which onCreateViewHolder routes to
        // the press row.
        if (items == null || items.size() <= 0 || position < 0 || position >= items.size()) {
            return 3;
        }
        // The item's own type is the view type, so RecyclerView only reuses holders between items
        // of equal type.
        return items.get(position).type;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Dispatches by holder class rather than by view type; a holder of none of the three
        // classes is left unbound.
        if (holder instanceof CategoryViewHolderForFollow) {
            NotificationItem item = items.get(position);
            ((CategoryViewHolderForFollow) holder).bind(item);
            ((CategoryViewHolderForFollow) holder).bindClickListeners(position, item, listener);
        } else if (holder instanceof CategoryViewHolderForZan) {
            NotificationItem item = items.get(position);
            ((CategoryViewHolderForZan) holder).bind(item);
            ((CategoryViewHolderForZan) holder).bindClickListeners(position, item, listener);
        } else if (holder instanceof CategoryViewHolderForPress) {
            NotificationItem item = items.get(position);
            ((CategoryViewHolderForPress) holder).bind(item);
            ((CategoryViewHolderForPress) holder).bindClickListeners(position, item, listener);
        }

    }

    @Override
    public @NotNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // Type 0 gives the follow row, 1 or 2 gives CategoryViewHolderForZan, and anything else
        // gives CategoryViewHolderForPress. Example: type 5 falls through to the last branch.
        if (viewType == 0) {
            // Same layout as FollowAdapter's rows, so the view ids looked up in the follow holder
            // match it.
            View view = LayoutInflater.from(context).inflate(R.layout.kj01085900528, parent, false);
            return new CategoryViewHolderForFollow(view);
        } else if (viewType == 2 || viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.kj567027616, parent, false);
            return new CategoryViewHolderForZan(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.kj272512516, parent, false);
            return new CategoryViewHolderForPress(view);
        }
    }

    //被关注
    static class CategoryViewHolderForFollow extends RecyclerView.ViewHolder {
        private final ImageView avatarView;
        private final TextView nicknameView;
        private final TextView idView;
        private final View followBg;
        private final TextView followButton;
        private final View progressBar;
        private final TextView followedView;

        /**
         * The followed label and the progress view start hidden until bind chooses a state.
         */
        public CategoryViewHolderForFollow(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.search_icon_cv_iv);
            nicknameView = itemView.findViewById(R.id.search_nickname_tv);
            idView = itemView.findViewById(R.id.search_id_tv);
            followBg = itemView.findViewById(R.id.search_follow_bg);
            followButton = itemView.findViewById(R.id.search_follow_tv);
            followedView = itemView.findViewById(R.id.search_followed_tv);
            followedView.setVisibility(View.INVISIBLE);
            progressBar = itemView.findViewById(R.id.search_follow_pb);
            progressBar.setVisibility(View.INVISIBLE);
        }

        /**
         * Both follow controls pass the captured item rather than a view tag, so bind sets no tags
         * here. Every handler drops the tap while AppUtils.isActionDebounced returns true.
         */
        public void bindClickListeners(final int position, NotificationItem item, OnItemActionListener listener) {
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppUtils.isActionDebounced()) {
                        return;
                    }
                    if (listener != null) {
                        listener.onFollowClick(position, item);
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
                        listener.onFollowClick(position, item);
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

        public void bind(NotificationItem item) {
            // An empty or null avatar clears the image so a recycled row does not show a stale
            // picture.
            if (!TextUtils.isEmpty(item.user_avatar)) {
                ImageLoader.loadResized(avatarView, item.user_avatar, 150, 150);
            } else {
                avatarView.setImageDrawable(null);
            }
            nicknameView.setText(item.user_nickname);
            // The status line is a fixed string and color, not driven by the item.
            idView.setText(R.string.projet_a_524);
            idView.setTextColor(Color.parseColor("#805F3A3A"));

            // Same three-state control as the follow list. requestNetFollow 1 shows only progress.
            // Otherwise is_follow 1 shows the followed label, and any other value shows the follow
            // button with its background.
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

    //被点赞和被评论
    static class CategoryViewHolderForZan extends RecyclerView.ViewHolder {
        private final ImageView avatarView;
        private final TextView nicknameView;
        private final TextView contentView;
        private final ImageView coverView;

        /**
         * The content text uses the same view id as the follow layout's status line.
         */
        public CategoryViewHolderForZan(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.search_icon_cv_iv);
            nicknameView = itemView.findViewById(R.id.search_nickname_tv);
            contentView = itemView.findViewById(R.id.search_id_tv);
            coverView = itemView.findViewById(R.id.zuoping_iv);
        }

        /**
         * Cover taps go to onWorkClick and taps elsewhere on the row go to onItemClick; both are
         * dropped while AppUtils.isActionDebounced returns true.
         */
        public void bindClickListeners(final int position, NotificationItem item, OnItemActionListener listener) {
            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppUtils.isActionDebounced()) {
                        return;
                    }
                    if (listener != null) {
                        listener.onWorkClick(position, item);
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

        public void bind(NotificationItem item) {
            // An empty or null avatar clears the image so a recycled row does not show a stale
            // picture.
            if (!TextUtils.isEmpty(item.user_avatar)) {
                ImageLoader.loadResized(avatarView, item.user_avatar, 150, 150);
            } else {
                avatarView.setImageDrawable(null);
            }
            nicknameView.setText(item.user_nickname);

            // Only types 1 and 2 reach this holder. Type 1 builds text from a format resource
            // filled with item.remark; type 2 uses a fixed string.
            if (item.type == 1) {
                String formattedString = StringFormatter.getFormattedStringResource(R.string.projet_a_527, item.remark);
                SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(formattedString);
                // The first '#' in the formatted text is covered by an ImageSpan one character
                // wide. Example: for the text "ab#cd" the index is 2 and the span covers 2 to 3.
                // With no '#', the text stays plain.
                int standAtIndex = spannableBuilder.toString().indexOf("#");
                if (standAtIndex >= 0) spannableBuilder.setSpan(
                        new ImageSpan(BaseApplication.cur(),
                                R.mipmap.kj0592567762), standAtIndex
                        , standAtIndex + 1,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                contentView.setText(spannableBuilder);
            } else if (item.type == 2) {
                contentView.setText(R.string.projet_a_526);
            }
            contentView.setTextColor(Color.parseColor("#805F3A3A"));
            // The cover is loaded at 198 by 198 for both types.
            ImageLoader.loadResized(coverView, item.task_media_url, 198, 198);
        }
    }

    /**
     * Row used for every type other than 0, 1 or 2, including the fallback 3 from getItemViewType.
     */
    static class CategoryViewHolderForPress extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView timeView;
        private final ImageView coverView;

        public CategoryViewHolderForPress(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.search_nickname_tv);
            timeView = itemView.findViewById(R.id.search_id_tv);
            coverView = itemView.findViewById(R.id.zuoping_iv);
        }

        /**
         * Only the whole row is clickable here, and it reports onWorkClick rather than
         * onItemClick.
         */
        public void bindClickListeners(final int position, NotificationItem item, OnItemActionListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppUtils.isActionDebounced()) {
                        return;
                    }
                    if (listener != null) {
                        listener.onWorkClick(position, item);
                    }
                }
            });
        }

        /**
         * The title is a fixed string; the second text view shows create_time formatted by
         * DateUtils.
         */
        public void bind(NotificationItem item) {
            titleView.setText(R.string.projet_a_525);
            timeView.setText(DateUtils.formatTimestamp(item.create_time));
            timeView.setTextColor(Color.parseColor("#805F3A3A"));
            ImageLoader.loadResized(coverView, item.task_media_url, 198, 198);
        }
    }
}
