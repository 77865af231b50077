/*
 * Shows outline items in a RecyclerView, marking the selected one and locking those OutlineStore
 * has not unlocked. The select listener and a subscribe callback are fixed at construction. A tap
 * on an unlocked outline goes to the select listener. A tap on a locked one opens a
 * VideoUnlockDialog, whose video callback unlocks the outline in OutlineStore, rebinds its row and
 * reports it. The store's "none" entry gets a fixed cover image instead of a loaded one.
 */
package com.myproject.paintcore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.bean.mosaic.MosaicItem;

import java.util.ArrayList;

import game.sdk.bridge.ResultCallback;

import achievement.OutlineStore;

import app.bitmap.ImageLoader;

import app.dialog3.VideoUnlockDialog;

/**
 * 轮廓选择数据适配器
 */
public class OutlineSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<OutlineItem> items;
    /**
     * Its uid is read on every bind, so it must be non-null; there is no setter, and it keeps the
     * value given to the constructor.
     */
    private OutlineItem selected;
    private MaterialInfo project;
    private ResultCallback<OutlineItem> selectListener;
    /**
     * Passed to every unlock dialog as its subscribe callback.
     */
    private ResultCallback<Boolean> dialogListener;

    public OutlineSelectAdapter(ArrayList<OutlineItem> items, OutlineItem selected, MaterialInfo project,
                                ResultCallback<OutlineItem> selectListener, ResultCallback<Boolean> dialogListener) {
        this.items = items;
        this.selected = selected;
        this.project = project;
        this.selectListener = selectListener;
        this.dialogListener = dialogListener;
    }

    public OutlineItem getSelected() {
        return selected;
    }

    private void bindItem(OutlineSelectAdapter.ItemViewHolder holder, int position) {
        // Skips binding when the list is null or empty.
        if (items == null || items.isEmpty()) {
            return;
        }
        OutlineItem item = items.get(position);
        holder.bind(item, getSelected());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder parentHolder, int position) {
        if (parentHolder instanceof OutlineSelectAdapter.ItemViewHolder) {
            bindItem((OutlineSelectAdapter.ItemViewHolder) parentHolder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context mContext = BaseApplication.cur().getMainAct();
        // Inflated with the activity from BaseApplication and left unattached for RecyclerView to
        // add.
        View view = LayoutInflater.from(mContext).inflate(R.layout.kj0979870114, parent, false);
        OutlineSelectAdapter.ItemViewHolder holder = new OutlineSelectAdapter.ItemViewHolder(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no select listener, every tap is ignored, including taps on locked
                // outlines.
                if (selectListener == null) {
                    return;
                }

                // Read at tap time; -1 or a position beyond a shrunken list is rejected.
                int pos = holder.getAdapterPosition();
                if (items == null || pos < 0 || pos >= items.size()) {
                    return;
                }

                OutlineItem item = items.get(pos);
                boolean isUnlocked = OutlineStore.getInstance().isUnlocked(item.getUId());
                if (isUnlocked) {
                    selectListener.onResult(item);
                } else {
                    purchaseItem(item);
                }
            }
        });
        return holder;
    }

    /**
     * 购买轮廓
     */
    public void purchaseItem(OutlineItem item) {
        VideoUnlockDialog dialog = new VideoUnlockDialog(BaseApplication.cur().getMainAct(), item, project);
        // A successful video result performs the unlock here; the subscribe path is passed on to
        // dialogListener.
        dialog.setVideoCallback(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean adSuccess) {
                if (adSuccess) {
                    OutlineStore.getInstance().unlock(item.getUId());
                    // Uses the index stored on the item, which must equal its adapter position for
                    // the right row to be rebound.
                    notifyItemChanged(item.getIndex());

                    if (selectListener != null) {
                        selectListener.onResult(item);
                    }
                }
            }
        });
        dialog.setSubscribeCallback(dialogListener);
        dialog.show();
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only one view type is used.
        return 1;
    }

    // 列表项ViewHolder
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView coverImage;
        private final ImageView selectImage;
        private final ImageView lockImage;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.mosaic_select_item_cover);
            selectImage = itemView.findViewById(R.id.mosaic_select_item_select);
            lockImage = itemView.findViewById(R.id.mosaic_select_item_lock);
        }

        public void bind(OutlineItem item, OutlineItem selectedItem) {
            //bitmap
            if (OutlineStore.getInstance().isNoneUid(item.getUId())) {
                coverImage.setImageResource(R.mipmap.kj1233366688);
            } else {
                ImageLoader.loadImageBasic(coverImage, item.getCoverMinPath());
            }

            String selectUid = selectedItem.getUId();
            boolean isUnlocked = OutlineStore.getInstance().isUnlocked(item.getUId());

            // Compared by uid, so selection survives the item being a different object with the
            // same uid.
            boolean isSelected = item.getUId().equals(selectUid);
            if (isSelected) {
                selectImage.setVisibility(View.VISIBLE);
            } else {
                selectImage.setVisibility(View.GONE);
            }

            // The lock icon follows OutlineStore on each bind, so the notifyItemChanged after an
            // unlock hides it.
            if (isUnlocked) {
                lockImage.setVisibility(View.GONE);
            } else {
                lockImage.setVisibility(View.VISIBLE);
            }
        }
    }
}
