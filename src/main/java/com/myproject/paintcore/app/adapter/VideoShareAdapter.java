/*
 * Shows share-page videos with a cover, a title and a like-count text, and reports the tapped
 * row's position through the ResultCallback given at construction. Every row is an ItemViewHolder
 * under view type 1, so the instanceof check in onBindViewHolder passes for holders made here.
 * Taps are debounced through AppUtils before they reach the callback.
 */
package com.myproject.paintcore.app.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;

import game.sdk.bridge.ResultCallback;

import java.util.List;

import app.bitmap.AppUtils;
import app.bitmap.ImageLoader;

// 分享页视频列表适配器
public class VideoShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<VideoItem> items;
    private ResultCallback<Integer> listener;
    /**
     * This is fixed at construction, and no method here changes it.
     */
    private int selectedPosition;

    public VideoShareAdapter(List<VideoItem> items, int selectedPosition, ResultCallback<Integer> listener) {
        this.items = items;
        this.selectedPosition = selectedPosition;
        this.listener = listener;
    }

    /**
     * This is a plain data holder, and zanCount is a ready-made string shown as it is.
     */
    public static class VideoItem {
        public String coverUrl;
        public String title;
        public String zanCount;

        public VideoItem(String coverUrl, String title, String zanCount) {
            this.coverUrl = coverUrl;
            this.title = title;
            this.zanCount = zanCount;
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof ItemViewHolder) {
            if (items != null && !items.isEmpty()) {
                VideoItem item = items.get(position);
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.bind(item, selectedPosition == position);
                // The lambda captures the bound position, so the callback gets the index as of the
                // row's last bind.
                holder.itemView.setOnClickListener(v -> {
                    if (AppUtils.isActionDebounced()) {
                        return;
                    }
                    if (listener != null) {
                        listener.onResult(position);
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated with the main activity's context.
        View view = LayoutInflater.from(BaseApplication.cur().getMainAct()).inflate(R.layout.kj1721802599, parent, false);
        return new ItemViewHolder(view);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private final ImageView cover;
        private final TextView titleView;
        private final TextView zanView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.share_des_video_cover);
            titleView = itemView.findViewById(R.id.share_des_video_name);
            zanView = itemView.findViewById(R.id.share_des_video_zan);
        }

        public void bind(VideoItem item, boolean isSelected) {
            ImageLoader.loadWithFadeTimeout(cover, item.coverUrl, null, null);
            titleView.setText(item.title);
            zanView.setText(item.zanCount);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // This matches the single holder type built in onCreateViewHolder.
        return 1;
    }

}
