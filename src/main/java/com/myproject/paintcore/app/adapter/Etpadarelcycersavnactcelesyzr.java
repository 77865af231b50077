/*
 * Shows a DrawRecord list in which position 0 is a special create row and every other position is
 * a saved drawing preview. getItemViewType returns 0 for position 0, which onCreateViewHolder maps
 * to CreateItemViewHolder, and 1 otherwise, which maps to ItemViewHolder. Both kinds of row report
 * through CreateSelectListener.onRecordSelected: previews pass false, false and the record, while
 * the create row passes true plus whether a rewarded video was watched. The create row's lock
 * state is worked out in onBindViewHolder and handed to its holder.
 */
package com.myproject.paintcore.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.paint.debug.DensityUtils;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.DrawRecord;
import com.myproject.paintcore.view.CoverStackView;

import java.util.List;

import achievement.VideoAdManager;

import app.bitmap.AppUtils;

import listener.CreateSelectListener;

public class Etpadarelcycersavnactcelesyzr extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private CreateSelectListener listener;
    private final List<DrawRecord> items;

    public Etpadarelcycersavnactcelesyzr(List<DrawRecord> items) {
        this.items = items;
    }

    /**
     * Preview taps are not debounced, unlike taps on the create row.
     */
    private void onItemClick(DrawRecord item, View v) {
        if (listener != null) {
            listener.onRecordSelected(false, false, item);
        }
    }

    public void setListener(CreateSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (this.items == null || this.items.isEmpty()) {
            return;
        }
        // The record at position 0 is fetched as well; it belongs to the create row, whose
        // material id forms the lock key.
        DrawRecord item = this.items.get(position);
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.bind(item);
            holder.itemView.setOnClickListener(v -> onItemClick(item, v));
        } else if (holder instanceof CreateItemViewHolder) {
            // needLock starts as the negation of isAdBlocked for the material id plus _newCanvas
            // with count 2, then becomes false when there are fewer than 3 records. For example,
            // with 2 records the create row is never locked, whatever isAdBlocked returns.
            boolean needLock = !VideoAdManager.getInstance().isAdBlocked(item.materialEntity.id + "_newCanvas", 2);
            needLock &= items.size() >= 3;
            ((CreateItemViewHolder) holder).setIconVisible(item, needLock);
            ((CreateItemViewHolder) holder).bind(position, item, listener, needLock);
        }
    }

    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 根据不同的 viewType 创建不同的 ViewHolder
        if (viewType == 0) {
            // 加载用于新建图片创建的item
            LayoutInflater inflater = LayoutInflater.from(BaseApplication.cur().getMainAct());
            View view = inflater.inflate(R.layout.kj46287388, parent, false);
            return new CreateItemViewHolder(view);
        } else {
            // 加载普通图片item
            LayoutInflater inflater = LayoutInflater.from(BaseApplication.cur().getMainAct());
            View view = inflater.inflate(R.layout.kj140349560, parent, false);
            return new ItemViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final CoverStackView templateView;
        /**
         * 200 dp in pixels, passed to bindData as both width and height.
         */
        private final int itemWidth = DensityUtils.dp2px(BaseApplication.cur(), 200.0F);

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            templateView = itemView.findViewById(R.id.home_item_view);
        }

        public void bind(DrawRecord canvasItem) {
            templateView.bindData(canvasItem.materialEntity, canvasItem, itemWidth, itemWidth);
        }
    }

    public static class CreateItemViewHolder extends RecyclerView.ViewHolder {

        private final View icon;

        public CreateItemViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.create_ad_icon);
        }

        /**
         * The listener and the lock flag are captured at each bind, so a click uses the state from
         * the last bind of this row.
         */
        public void bind(int position, DrawRecord canvasItem, CreateSelectListener listener, boolean needLock) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isActionDebounced()) {
                        return;
                    }
                    if (needLock) { // 需要观看视频广告才能解锁
                        // On result 1, unlockVideo is called with the same key that
                        // onBindViewHolder checks, and then the listener receives true, true;
                        // results other than 1 and 2 are ignored without a message.
                        VideoAdManager.getInstance().handleVideoClick(null, (Activity) BaseApplication.cur().getMainAct(), "zy_create_more", "1", "1",
                                result -> {
                            if (result == 1) {
                                // 获取到视频广告奖励
                                VideoAdManager.getInstance().unlockVideo(canvasItem.materialEntity.id + "_newCanvas");
                                if (listener != null) {
                                    listener.onRecordSelected(true, true, canvasItem);
                                }
                            } else if (result == 2) {
                                AppUtils.showToast(BaseApplication.cur(), BaseApplication.cur().getString(R.string.videoAdFail));
                            }
                        });
                    } else {
                        if (listener != null) {
                            listener.onRecordSelected(true, false, canvasItem);
                        }
                    }
                }
            });
        }

        /**
         * Shows the lock icon when visible is true and removes it from the layout otherwise.
         */
        public void setIconVisible(DrawRecord canvasItem, boolean visible) {
            if (visible) {
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
        }
    }
}
