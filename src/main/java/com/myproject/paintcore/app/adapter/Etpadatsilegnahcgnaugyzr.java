/*
 * Feeds a RecyclerView of WorkItem entries, choosing one of three layouts per item and binding
 * each to the GuangCoverView inside it. getItemViewType sorts items into video-or-no-source (2),
 * wallpaper source (1) or other source (0). onCreateViewHolder inflates the matching layout, and
 * the holder keeps that type so bindItem can pick cover dimensions later. onBindViewHolder wires a
 * row click to the PageCallback, then binds content and, unless likes are hidden, a like toggle.
 * The toggle edits the item in place, refreshes the row and reports the new state through
 * WorkRepository.
 */
package com.myproject.paintcore.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.view.GuangCoverView;
import com.myproject.paintcore.main.data.bean.WorkItem;

import app.network2.WorkRepository;
import app.bitmap.AppUtils;
import app.bitmap.PaintActions;
import callbacks.PageCallback;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class Etpadatsilegnahcgnaugyzr extends RecyclerView.Adapter<Etpadatsilegnahcgnaugyzr.CategoryViewHolder> {

    private Context context;
    private List<WorkItem> items;
    private PageCallback listener;
    /**
     * When true, the like toggle is never attached and bindItem binds the check status, coin and
     * view-count badges instead.
     */
    private final boolean hideLike;
    /**
     * When true, bindItem also binds the top-right label, passing it the row position.
     */
    private final boolean showMeta;

    public Etpadatsilegnahcgnaugyzr(Context context, boolean hideLike, boolean showMeta, List<WorkItem> items) {
        this.context = context;
        this.items = items;
        this.hideLike = hideLike;
        this.showMeta = showMeta;
    }

    @NotNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view;

        // The viewType values come from getItemViewType, so these branches mirror its 1/0/2 codes,
        // and any value other than 0 or 1 falls to the last layout.
        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.kj1635101738, parent, false); // case 1:大图
        } else if (viewType == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.kj01293163865, parent,false);//case 0:正方形
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.kj1585882531, parent, false);//其他:视频或无素材
        }
        // The holder stores viewType because bindItem needs it afterwards to choose the cover
        // size.
        return new CategoryViewHolder(view, viewType);
    }

    public void setListener(PageCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        //0:正方形
        //1:大图
        //2:视频或无素材
        WorkItem item = items.get(position);
        // A video URL takes priority over sources, so an item with both still gets type 2.
        boolean isVideo = !TextUtils.isEmpty(item.video_url);

        ArrayList<MaterialInfo> sources = item.sources;

        if (isVideo) {
            return 2;
        }

        if (sources == null || sources.isEmpty()) {
            return 2;
        }

        // Only the first source decides; for example, sources whose first entry is a wallpaper
        // give 1 whatever the later entries are.
        return PaintActions.isWallpaperItem(sources.get(0)) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The lambda captures the position at bind time, but it reads the listener field at click
        // time, so a listener set after binding still receives clicks.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                if (AppUtils.isActionDebounced()) return;
                listener.onPageChanged(position);
            }
        });

        WorkItem item = items.get(position);
        holder.bindItem(item, position, hideLike, showMeta);
        holder.bindLike(this, item, position, hideLike, showMeta, listener);
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final GuangCoverView feedItemView;
        private final int viewType;

        public CategoryViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            feedItemView = itemView.findViewById(R.id.home_item_view);
        }

        /**
         * Updates the item locally before sending the request, so the row shows the new count
         * without waiting for the server.
         */
        public void bindLike(Etpadatsilegnahcgnaugyzr adapter, WorkItem item, int position, boolean hideLike, boolean showMeta, PageCallback listener) {
            if (hideLike) return;
            feedItemView.setLikeClickListener(item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isActionDebounced()) return;
                    // is_like uses 1 for liked and any other value for not liked; for example,
                    // is_like 0 with zan_num 7 becomes 1 and 8, and a second click returns to 0
                    // and 7.
                    boolean isLiked = item.is_like == 1;
                    isLiked = !isLiked;
                    int likeNum = item.zan_num;
                    if (isLiked) {
                        likeNum++;
                    } else {
                        likeNum--;
                    }
                    item.is_like = isLiked ? 1 : 0;
                    item.zan_num = likeNum;
                    // notifyItemChanged re-runs onBindViewHolder for this row, so bindItem redraws
                    // from the fields just changed.
                    adapter.notifyItemChanged(position);
                    // Nothing here reverts is_like or zan_num if this request fails.
                    WorkRepository.getInstance().sendWorkStatus(item.task_id, isLiked, null);
                }
            });
        }

        public void bindItem(WorkItem item, int position, boolean hideLike, boolean showMeta) {
            feedItemView.setTag(item.task_id);

            if (hideLike) {
                feedItemView.bindCheckStatus(item);
                feedItemView.bindCoins(item);
                feedItemView.bindViewCount(item);
            }


            if (showMeta) {
                feedItemView.bindTopRightLabel(item, position);
            }

            feedItemView.bindUserInfo(item);


            // Width is 485 in every case, and height follows the layout: 485 for square, 644 for
            // wallpaper, and 862 for the video or no-source case, which uses bindVideoCover
            // instead.
            if (viewType == 0) {
                feedItemView.bindOriginCover(item, 485, 485);
            } else if (viewType == 1) {
                feedItemView.bindOriginCover(item, 485, 644);
            } else {
                feedItemView.bindVideoCover(item, 485, 862);
            }


        }
    }
}
