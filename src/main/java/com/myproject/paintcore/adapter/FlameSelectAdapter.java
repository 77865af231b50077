/*
 * Shows flame items in a RecyclerView, marks the selected flame, and routes taps to selection or
 * to an unlock dialog. The constructor seeds the selected id from FlameManager2: the flame
 * recorded for the project, or the manager's "none" id when there is no project. A tap on an
 * unlocked flame only reports it through selectListener; the highlighted row changes only after
 * the owner calls setSelectedId and refreshes the list. For a locked flame, purchaseItem opens a
 * FlameUnlockDialog. On success it marks the flame unlocked locally, rebinds its row and reports
 * it as chosen.
 */
package com.myproject.paintcore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.bean.beautify.BeautifyItem;

import java.util.ArrayList;

import game.sdk.bridge.ResultCallback;

import achievement.DecorJsonCache;
import achievement.FlameManager2;

import app.bitmap.GameEvents;

import app.dialog3.FlameUnlockDialog;

/**
 * 火焰选择数据适配器
 * 描述：管理火焰列表的数据绑定、点击事件处理和选中状态切换，联动解锁逻辑
 */
public class FlameSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference; click positions and indexOf in purchaseItem both read this same list.
     */
    private final ArrayList<BeautifyItem> items;
    /**
     * Compared with each item's uid in bind to show the selection mark. A tap does not change it;
     * only the constructor and setSelectedId do.
     */
    private String selectedId;
    private MaterialInfo project;
    private ResultCallback<Boolean> dialogListener;                 // 外部回调
    private ResultCallback<BeautifyItem> selectListener; // 选择结果回调（选中/解锁后触发）

    public FlameSelectAdapter(ArrayList<BeautifyItem> items, MaterialInfo project) {
        this.items = items;
        this.project = project;

        // Without a project there is no saved flame to look up, so the manager's "none" id is
        // shown as selected instead.
        if (project != null) {
            selectedId = FlameManager2.getInstance().getCompletedFlameId(project.getId());
        } else {
            selectedId = FlameManager2.getInstance().getNoneId();
        }
    }

    /**
     * Changes only the stored id; the caller must notify the adapter for visible rows to update
     * their marks.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    /**
     * Forwarded as the unlock callback of every dialog opened after this call; dialogs already
     * open keep the earlier value.
     */
    public void setDialogListener(ResultCallback<Boolean> listener) {
        this.dialogListener = listener;
    }

    public void setSelectListener(ResultCallback<BeautifyItem> l) {
        selectListener = l;
    }

    @Override
    public int getItemCount() {
        // A null list gives a count of zero.
        return items != null ? items.size() : 0;
    }

    private void bindItem(FlameSelectAdapter.ItemViewHolder holder, int position) {
        // Returns without binding for a null or empty list.
        if (items == null || items.isEmpty()) {
            return;
        }
        BeautifyItem item = items.get(position);
        holder.bind(project, item, selectedId);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder parentHolder, int position) {
        if (parentHolder instanceof FlameSelectAdapter.ItemViewHolder) {
            bindItem((FlameSelectAdapter.ItemViewHolder) parentHolder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context mContext = BaseApplication.cur().getMainAct();
        // Inflated with the activity from BaseApplication and not attached, since RecyclerView
        // adds the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.kj01273168065, parent, false);
        FlameSelectAdapter.ItemViewHolder holder = new FlameSelectAdapter.ItemViewHolder(view);

        // One listener per holder; the position is read at tap time, so recycled rows act on their
        // current item.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 while the row is being removed or layout is pending; rejected by the bounds
                // check together with positions past a shrunken list.
                int pos = holder.getAdapterPosition();
                if (items == null || pos < 0 || pos >= items.size()) {
                    return;
                }

                BeautifyItem item = items.get(pos);
                //上报debug点击item
                GameEvents.reportElementUse(null, "beautify_flame_click_"+ item.getName());

                // Unlock state comes from FlameManager2 by uid, the same check bind uses for the
                // badge, so the badge and the tap behaviour agree.
                boolean isUnlocked = FlameManager2.getInstance().isUnlocked(item.getUId());
                // Selecting does not update selectedId; the listener's owner decides whether to
                // call setSelectedId.
                if (isUnlocked) {
                    if (selectListener != null) {
                        selectListener.onResult(item);
                    }
                } else {
                    purchaseItem(item);
                }
            }
        });
        return holder;
    }

    /**
     * 购买火焰
     */
    public void purchaseItem(BeautifyItem item) {
        // The ad callback performs the unlock here; the unlock callback is passed on to
        // dialogListener as given.
        FlameUnlockDialog dialog = new FlameUnlockDialog(BaseApplication.cur().getMainAct(), item, project);
        dialog.setAdCallback(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean unlocked) {
                if (unlocked) {
                    // Recorded before the index lookup, so the flame stays unlocked even if the
                    // item is no longer in the list.
                    FlameManager2.getInstance().markUnlockedLocally(item.getUId());
                    // An index of -1 (item removed or list changed) skips both the refresh and the
                    // selection callback.
                    int index = items.indexOf(item);
                    if (index >= 0) {
                        notifyItemChanged(index);
                        if (selectListener != null) {
                            selectListener.onResult(item);
                        }
                    }
                }
            }
        }); // 设置解锁结果回调
        dialog.setUnlockCallback(dialogListener);
        dialog.show();
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type; viewType is not used when creating holders.
        return 1;
    }

    // 列表项ViewHolder
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView coverImage;
        private final ImageView lockImage;
        private final ImageView selectImage;
        private final ImageView unlockByImage;
        private final ProgressBar loadingBar;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.flame_select_item_cover);
            lockImage = itemView.findViewById(R.id.flame_select_item_lock);
            selectImage = itemView.findViewById(R.id.flame_select_item_select);
            unlockByImage = itemView.findViewById(R.id.flame_select_item_unlock_by);
            loadingBar = itemView.findViewById(R.id.flame_select_item_loading);
        }

        public void bind(MaterialInfo project, BeautifyItem item, String selectedId) {
            //bitmap
            DecorJsonCache.getInstance().displayImage(coverImage, item.getMinPath());

            boolean isUnlocked = FlameManager2.getInstance().isUnlocked(item.getUId());

            // Called on the item's uid, so a null selectedId simply leaves every row unmarked.
            boolean isSelected = item.getUId().equals(selectedId);
            if (isSelected) {
                selectImage.setVisibility(View.VISIBLE);
            } else {
                selectImage.setVisibility(View.GONE);
            }

            // Always hidden; locked flames are shown by the unlock badge instead.
            lockImage.setVisibility(View.GONE);

            //前景icon
            if (isUnlocked) {
                unlockByImage.setVisibility(View.GONE);
            } else {
                unlockByImage.setVisibility(View.VISIBLE);
                // The badge depends on unlock type. Types 1, 2 and 3 each have their own icon, and
                // other values clear the image.
                if (item.getUnlockType() == 1) {
                    unlockByImage.setImageResource(R.mipmap.kj1482374603);
                } else if (item.getUnlockType() == 2) {
                    unlockByImage.setImageResource(R.mipmap.kj0340461);
                } else if (item.getUnlockType() == 3) {
                    unlockByImage.setImageResource(R.mipmap.kj01268302571);
                } else {
                    unlockByImage.setImageDrawable(null);
                }
            }

            //loading
            if (item.isLoading()) {
                loadingBar.setVisibility(View.VISIBLE);
            } else {
                loadingBar.setVisibility(View.GONE);
            }
        }

    }
}
