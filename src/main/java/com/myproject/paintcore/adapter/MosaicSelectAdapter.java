/*
 * Shows mosaic items in a RecyclerView with a cover image, a selection mark and a lock icon. The
 * selected item is supplied by the owner and compared by uid on each bind. Taps are ignored until
 * a select listener is set. Unlocked mosaics go straight to the listener. Locked ones open a
 * MosaicUnlockDialog, whose success callback unlocks the mosaic in MosaicManager, refreshes the
 * row at the item's index and reports the item.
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

import achievement.MosaicManager;

import app.bitmap.ImageLoader;

import app.dialog3.MosaicUnlockDialog;

/**
 * 马赛克选择数据适配器
 */
public class MosaicSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<MosaicItem> items;
    /**
     * Read on every bind through getSelected, which calls getUId on it, so it must be non-null
     * before any row is bound.
     */
    private MosaicItem selected;
    private MaterialInfo project;
    private ResultCallback<MosaicItem> selectListener;

    public MosaicSelectAdapter(ArrayList<MosaicItem> items, MaterialInfo project, MosaicItem selected) {
        this.items = items;
        this.project = project;
        this.selected = selected;
    }

    /**
     * Only replaces the reference; the caller must notify the adapter for the marks to move.
     */
    public void setSelected(MosaicItem item) {
        this.selected = item;
    }

    public MosaicItem getSelected() {
        return selected;
    }

    public void setSelectListener(ResultCallback<MosaicItem> l) {
        selectListener = l;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items != null ? items.size() : 0;
    }

    private void bindItem(ItemViewHolder holder, int position) {
        // Skips binding when the list is null or empty.
        if (items == null || items.isEmpty()) {
            return;
        }
        MosaicItem item = items.get(position);
        holder.bind(item, getSelected());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder parentHolder, int position) {
        if (parentHolder instanceof ItemViewHolder) {
            bindItem((ItemViewHolder) parentHolder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context mContext = BaseApplication.cur().getMainAct();
        // Inflated with the activity from BaseApplication, using parent only for layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.kj1148582078, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, a tap does nothing at all, not even opening the unlock dialog
                // for locked items.
                if (selectListener == null) {
                    return;
                }

                // Read at tap time; -1 during removal or pending layout is rejected together with
                // positions past the end.
                int pos = holder.getAdapterPosition();
                if (items == null || pos < 0 || pos >= items.size()) {
                    return;
                }

                MosaicItem item = items.get(pos);
                // Unlock state comes from MosaicManager by uid, the same source bind uses for the
                // lock icon.
                boolean isUnlocked = MosaicManager.getInstance().isUnlocked(item.getUId());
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
     * 购买马赛克
     */
    public void purchaseItem(MosaicItem item) {
        MosaicUnlockDialog dialog = new MosaicUnlockDialog(BaseApplication.cur().getMainAct(), item, project);
        // Only the unlock callback is set, and the success path is handled here.
        dialog.setUnlockCallback(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean unlocked) {
                if (unlocked) {
                    MosaicManager.getInstance().unlockMosaic(item.getUId());
                    // Refreshes the position stored in the item, not a looked-up list position, so
                    // getIndex must match the item's place in the adapter. For example, an item
                    // with index 2 must sit at list position 2.
                    notifyItemChanged(item.getIndex());
                    // Checked again because the listener may have been replaced or cleared while
                    // the dialog was open.
                    if (selectListener != null) {
                        selectListener.onResult(item);
                    }
                }
            }
        }); // 设置解锁结果回调
        dialog.show();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has the same view type.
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

        public void bind(MosaicItem item, MosaicItem selectedItem) {
            //bitmap
            ImageLoader.loadImageBasic(coverImage, item.getCoverMinPath());

            String selectUid = selectedItem.getUId();
            boolean isUnlocked = MosaicManager.getInstance().isUnlocked(item.getUId());

            // Matches by uid, so a different MosaicItem object with the same uid is still shown as
            // selected.
            boolean isSelected = item.getUId().equals(selectUid);
            if (isSelected) {
                selectImage.setVisibility(View.VISIBLE);
            } else {
                selectImage.setVisibility(View.GONE);
            }

            // Read from MosaicManager on each bind, so the notifyItemChanged after an unlock hides
            // the lock icon.
            if (isUnlocked) {
                lockImage.setVisibility(View.GONE);
            } else {
                lockImage.setVisibility(View.VISIBLE);
            }
        }
    }
}
