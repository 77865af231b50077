/*
 * Shows a list of mosaic effects where each tile draws a cover, a selected mark and a lock mark,
 * and turns each tap into either a selection or an unlock prompt. A tap on an unlocked effect goes
 * straight to the select listener. A tap on a locked one opens an unlock dialog, and a confirmed
 * unlock stores the new state in EffectStore, redraws that tile and then reports the selection.
 * Binding compares each tile's uid with the held selected effect. Taps do nothing until a select
 * listener has been set.
 */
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

import app.bitmap.ImageLoader;
import app.dialog3.EffectUnlockDialog;
import achievement.EffectStore;
import game.sdk.bridge.ResultCallback;

/**
 * 特效选择器 Adapter
 */
public class EffectSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor stores the caller's list reference; it may be null, and the count and bind
     * paths then treat it as empty.
     */
    private final ArrayList<MosaicItem> items;
    private MaterialInfo project;
    /**
     * Effect whose tile shows the selected mark; bind reads its uid, so it must be non-null by the
     * time rows are bound.
     */
    private MosaicItem selectedItem;
    private ResultCallback<MosaicItem> selectListener;
    private ResultCallback<Boolean> unlockConfirm;

    public EffectSelectAdapter(ArrayList<MosaicItem> items, MaterialInfo project, MosaicItem selectedItem) {
        this.items = items;
        this.project = project;
        this.selectedItem = selectedItem;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(BaseApplication.cur().getMainAct())
                .inflate(R.layout.kj02048821579, parent, false);
        final ItemViewHolder holder = new ItemViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored entirely, including on locked tiles, so
                // no unlock dialog appears either.
                if (selectListener == null) {
                    return;
                }
                // Position is read at tap time instead of being captured at creation, because
                // holders are reused; it is -1 while a layout is pending, which the range check
                // filters out.
                int position = holder.getAdapterPosition();
                if (items != null && position >= 0 && position < items.size()) {
                    MosaicItem effect = items.get(position);
                    // 检查解锁状态
                    if (EffectStore.getInstance().isUnlocked(effect.getUId())) {
                        selectListener.onResult(effect);
                    } else {
                        showUnlockDialog(effect);
                    }
                }
            }
        });
        return holder;
    }

    public void setSelectListener(ResultCallback<MosaicItem> selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Only stores the value and redraws nothing, so the caller has to notify the adapter before
     * the selected mark moves.
     */
    public void setSelectedItem(MosaicItem data) {
        selectedItem = data;
    }

    public MosaicItem getSelectedItem() {
        return selectedItem;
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
        if (holder instanceof ItemViewHolder) {
            bindItem((ItemViewHolder) holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // There is one view type; onBindViewHolder still checks the holder class before binding.
        return 1;
    }

    private void bindItem(ItemViewHolder holder, int position) {
        if (items == null || items.isEmpty()) {
            return;
        }
        MosaicItem data = items.get(position);
        holder.bind(data, getSelectedItem());
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView coverView;
        private final ImageView selectView;
        private final ImageView lockView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.mosaic_select_item_cover);
            selectView = itemView.findViewById(R.id.mosaic_select_item_select);
            lockView = itemView.findViewById(R.id.mosaic_select_item_lock);
        }

        public void bind(MosaicItem data, MosaicItem selectItem) {
            // The "none" effect uses a fixed drawable instead of loading a cover image from its
            // path.
            if (EffectStore.getInstance().isNoneUid(data.getUId())) {
                coverView.setImageResource(R.mipmap.kj1233366688);
            } else {
                ImageLoader.loadImageBasic(coverView, data.getCoverMinPath());
            }
            String selectId = selectItem.getUId();
            boolean unlocked = EffectStore.getInstance().isUnlocked(data.getUId());
            // Equal uids mark this tile as selected; every other tile hides the mark, so a
            // recycled holder cannot keep a mark from an earlier row.
            if (data.getUId().equals(selectId)) {
                selectView.setVisibility(View.VISIBLE);
            } else {
                selectView.setVisibility(View.GONE);
            }
            if (unlocked) {
                lockView.setVisibility(View.GONE);
            } else {
                lockView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 显示解锁确认对话框
     */
    public void showUnlockDialog(final MosaicItem mosaicPi) {
        EffectUnlockDialog dialog = new EffectUnlockDialog(BaseApplication.cur().getMainAct(), mosaicPi, project);
        dialog.setAdCallback(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean ok) {
                // Only a true result unlocks; false leaves the effect locked and nothing is
                // selected.
                if (ok) {
                    //记录马赛克效果解锁状态
                    EffectStore.getInstance().unlock(mosaicPi.getUId());
                    // Redraws the row at the item's own index so its lock mark goes away once the
                    // unlock is stored.
                    notifyItemChanged(mosaicPi.getIndex());
                    if (selectListener != null) {
                        selectListener.onResult(mosaicPi);
                    }
                }
            }
        });
        dialog.setSubscribeCallback(unlockConfirm);
        dialog.show();
    }

}
