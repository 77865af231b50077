package com.myproject.paintcore.adapter;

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
 * Adapter for the mosaic picker. Every row uses one view type and one layout. A tap selects an
 * unlocked item, or opens the unlock dialog first for a locked one.
 */
public class MosaicSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<MosaicItem> items;
    private MaterialInfo account;
    private ResultCallback<MosaicItem> selectListener;
    private MosaicItem selectedItem;
    private ResultCallback<Boolean> unlockCallback;

    public MosaicSelectAdapter(ArrayList<MosaicItem> items, MaterialInfo account, MosaicItem selectedItem) {
        this.items = items;
        this.account = account;
        this.selectedItem = selectedItem;
    }

    /**
     * The empty check only covers an empty or null list. Any other position is used as given.
     */
    private void bindItem(ItemViewHolder itemViewHolder, int position) {
        if (items == null || items.isEmpty()) {
            return;
        }

        MosaicItem item = items.get(position);
        itemViewHolder.bind(item, getSelectedItem());
    }

    /**
     * This does not refresh any rows. The caller has to notify the adapter for the selected mark
     * to move.
     */
    public void setSelectedItem(MosaicItem selectedItem) {
        this.selectedItem = selectedItem;
    }


    public MosaicItem getSelectedItem() {
        return selectedItem;
    }

    public void setSelectListener(ResultCallback<MosaicItem> selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Always 1, so the instanceof check in onBindViewHolder passes for every holder made here.
        return 1;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            bindItem(itemViewHolder, i);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {


        // attachToRoot is false because RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(BaseApplication.cur().getMainAct()).inflate(R.layout.item_mosaic_select, viewGroup, false);
        ItemViewHolder holder = new ItemViewHolder(itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener == null) {
                    return;
                }
                // The position is read at click time, so it stays right after inserts or removals.
                // It is -1 (NO_POSITION) while the row is being removed, hence the bounds check.
                int pos = holder.getAdapterPosition();
                if (items == null || pos < 0 || pos >= items.size()) {
                    return;
                }
                final MosaicItem item = items.get(pos);
                // Locked items must be unlocked through the dialog before they can be selected
                if (MosaicManager.getInstance().isUnlocked(item.getUId())) {
                    selectListener.onResult(item);
                } else {
                    showUnlockDialog(item);
                }
            }
        });

        return holder;
    }

    /**
     * Public, so the dialog can also be opened without a tap.
     */
    public void showUnlockDialog(final MosaicItem item) {
        MosaicUnlockDialog unlockDialog = new MosaicUnlockDialog(BaseApplication.cur().getMainAct(), item, account);
        unlockDialog.setUnlockCallback(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean isUnlock) {
                // The item is marked unlocked before its row is refreshed, so the rebind hides the
                // lock mark. The refreshed row is the one at the item's own index. The item is
                // then selected as if it had been tapped.
                if (isUnlock) {
                    MosaicManager.getInstance().unlockMosaic(item.getUId());
                    notifyItemChanged(item.getIndex());
                    if (selectListener != null) {
                        selectListener.onResult(item);
                    }
                }
            }
        });
        unlockDialog.setSubCallback(unlockCallback);
        unlockDialog.show();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView coverImage;
        private final ImageView selectedMark;
        private final ImageView lockMark;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.mosaic_select_item_cover);
            selectedMark = itemView.findViewById(R.id.mosaic_select_item_select);
            lockMark = itemView.findViewById(R.id.mosaic_select_item_lock);
        }

        /**
         * selectedItem must not be null, since its id is read unconditionally. Both marks are set
         * on every path because a recycled holder keeps the visibility left by its previous item.
         */
        public void bind(MosaicItem item, MosaicItem selectedItem) {
            ImageLoader.loadImageBasic(coverImage, item.getCoverMinPath());
            String selectedItemId = selectedItem.getUId();
            boolean isUnlocked = MosaicManager.getInstance().isUnlocked(item.getUId());
            if (item.getUId().equals(selectedItemId)) {
                selectedMark.setVisibility(View.VISIBLE);
            } else {
                selectedMark.setVisibility(View.GONE);
            }
            if (isUnlocked) {
                lockMark.setVisibility(View.GONE);
            } else {
                lockMark.setVisibility(View.VISIBLE);
            }
        }
    }
}
