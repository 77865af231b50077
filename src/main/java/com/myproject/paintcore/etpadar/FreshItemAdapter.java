/*
 * Shows FacebookFreshItem entries as cards in a RecyclerView. onCreateViewHolder inflates each
 * card and attaches a click handler that passes the tapped item to the ResultCallback.
 * onBindViewHolder hands the item at that position to ItemViewHolder.bind. bind fills in the
 * cover, the translated texts and at most one badge, chosen from the item's label. Every row uses
 * the same view type, so one holder class serves the whole list.
 */
package com.myproject.paintcore.etpadar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.bean.facebook.FacebookFreshItem;
import com.myproject.paintcore.widget.CountDownTextView;

import java.util.ArrayList;

import app.bitmap.DateUtils;
import app.bitmap.ImageLoader;
import achievement.LocalizedImages;
import game.sdk.bridge.ResultCallback;

public class FreshItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<FacebookFreshItem> items;
    /**
     * Stays null until setListener is called, and clicks are ignored while it is null.
     */
    private ResultCallback<FacebookFreshItem> listener;

    public FreshItemAdapter(ArrayList<FacebookFreshItem> items) {
        this.items = items;
    }

    public void setListener(ResultCallback<FacebookFreshItem> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // A constant type means every row is created by the same branch of onCreateViewHolder.
        return 1;
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // Guards against a null or emptied list so a stale bind does not index into it.
            if (items != null && !items.isEmpty()) {
                FacebookFreshItem item = items.get(position);
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.bind(item);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater comes from the application's main activity, not from the parent's context.
        LayoutInflater inflater = LayoutInflater.from(BaseApplication.cur().getMainAct());
        View itemView = inflater.inflate(R.layout.item_fb_fresh, parent, false);
        ItemViewHolder holder = new ItemViewHolder(itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it reflects moves made after binding. It
                // is -1 when the holder is no longer bound, and the range check below filters that
                // out.
                int pos = holder.getAdapterPosition();
                if (items != null && pos >=0 && pos < items.size()) {
                    if (listener != null) listener.onResult(items.get(pos));
                }
            }
        });
        return holder;
    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private final ImageView coverView;
        private final TextView titleView;
        private final TextView contentView;
        private final TextView openView;

        /**
         * The countdown, the label pair and the hot pair stay hidden unless the item's label
         * selects them.
         */
        private final CountDownTextView countdownView;
        private final ImageView labelIcon;
        private final TextView labelText;
        private final ImageView hotIcon;
        private final TextView hotText;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.fb_fresh_cover);
            titleView = (TextView) itemView.findViewById(R.id.fb_fresh_title);
            contentView = (TextView) itemView.findViewById(R.id.fb_fresh_content);
            openView = (TextView) itemView.findViewById(R.id.fb_fresh_open);

            countdownView = (CountDownTextView) itemView.findViewById(R.id.fb_fresh_countdown_tv);
            labelIcon = (ImageView) itemView.findViewById(R.id.fb_fresh_label_iv);
            labelText = (TextView) itemView.findViewById(R.id.fb_fresh_label_tv);
            hotIcon = (ImageView) itemView.findViewById(R.id.fb_fresh_hot_iv);
            hotText = (TextView) itemView.findViewById(R.id.fb_fresh_hot_tv);
        }

        /**
         * Title, content and open-type strings pass through LocalizedImages.translate before they
         * are shown.
         */
        public void bind(FacebookFreshItem item) {
            ImageLoader.loadCropped(coverView, item.getCoverUrl());
            titleView.setText(LocalizedImages.getInstance().translate(item.getTitle()));

            contentView.setText(LocalizedImages.getInstance().translate(item.getContent()));
            openView.setText(LocalizedImages.getInstance().translate(item.getOpenType()));

            // Every badge is hidden and the countdown is cancelled first because holders are
            // reused. Without this, a row that earlier showed a time-limited item would keep its
            // badge and its running timer.
            countdownView.setVisibility(View.GONE);
            countdownView.cancel();
            labelIcon.setVisibility(View.GONE);
            labelText.setVisibility(View.GONE);
            hotIcon.setVisibility(View.GONE);
            hotText.setVisibility(View.GONE);

            // The literal is compared against the label, so a null or unknown label leaves every
            // badge hidden.
            if ("hot".equals(item.getLabel())) {
                hotIcon.setVisibility(View.VISIBLE);
                hotText.setVisibility(View.VISIBLE);
                hotText.setText("hot");
            } else if ("festival".equals(item.getLabel())) {
                labelIcon.setVisibility(View.VISIBLE);
                labelText.setVisibility(View.VISIBLE);
                labelIcon.setImageResource(R.mipmap.ic_fresh_label_festival);
                labelText.setText(R.string.projet_str_10073);
            } else if ("time-limited".equals(item.getLabel())) {
                labelIcon.setVisibility(View.VISIBLE);
                labelText.setVisibility(View.VISIBLE);
                labelIcon.setImageResource(R.mipmap.ic_fresh_label_time_limited);
                labelText.setText(R.string.projet_str_10074);

                countdownView.setVisibility(View.VISIBLE);
                // The timer starts from the number of seconds DateUtils.getSecondsUntil reports
                // for the item's end time.
                countdownView.startCountDown("00:00:00", "00:00:00", DateUtils.getSecondsUntil(item.getEndTime()));
            }
        }


    }

}
