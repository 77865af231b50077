/*
 * Shows decal items in a RecyclerView and routes each tap either to a selection callback or to an
 * unlock dialog. onCreateViewHolder attaches one click listener per row. The listener checks
 * DecalManager and calls selectListener for unlocked decals, or purchaseItem for locked ones. When
 * the dialog's ad callback reports success, the decal is unlocked in DecalManager, its row is
 * rebound through notifyItemChanged, and selectListener receives it. Each row's lock badge and
 * spinner come from DecalManager and the item itself at bind time.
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

import achievement.DecalManager;
import achievement.DecorJsonCache;

import app.bitmap.AppUtils;
import app.bitmap.GameEvents;

import app.dialog3.DecalUnlockDialog;

/**
 * 贴花选择数据适配器
 * 描述：管理贴花列表的数据绑定、点击事件处理和选中状态切换，联动解锁逻辑
 */
public class DecalSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference from the constructor, so click positions index straight into the caller's
     * list; any change to that list must be followed by a notify call before the next tap.
     */
    private final ArrayList<BeautifyItem> items;
    private MaterialInfo project;

    public DecalSelectAdapter(ArrayList<BeautifyItem> items, MaterialInfo project) {
        this.items = items;
        this.project = project;
    }

    /**
     * Starts as null and is set only when an unlocked decal is tapped; its value is passed through
     * to every bind call.
     */
    private String selectedId;
    /**
     * Handed to each unlock dialog as its unlock callback in purchaseItem.
     */
    private ResultCallback<Boolean> dialogListener;                 // 外部回调
    private ResultCallback<BeautifyItem> selectListener; // 选择结果回调（选中/解锁后触发）

    public void setSelectListener(ResultCallback<BeautifyItem> l) {
        selectListener = l;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no rows.
        return items != null ? items.size() : 0;
    }

    private void bindItem(ItemViewHolder holder, int position) {
        // Returns without binding when the list is null or empty, so the row keeps whatever it
        // last showed.
        if (items == null || items.isEmpty()) {
            return;
        }
        BeautifyItem item = items.get(position);
        holder.bind(project, item, selectedId);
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
        // Inflates with the activity from BaseApplication, while parent is used only for layout
        // params (attachToRoot is false, as RecyclerView requires).
        View view = LayoutInflater.from(mContext).inflate(R.layout.kj0559844423, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);

        // Registered once per holder, not once per bind, so the row's position is read when the
        // tap happens rather than captured here.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops taps that AppUtils reports as repeated within its debounce window, so a
                // double tap cannot open two unlock dialogs.
                if (AppUtils.isActionDebounced()) {
                    return; //防重复点击
                }

                // getAdapterPosition returns -1 while the row is being removed or layout is
                // pending; the bounds check below also covers a list that shrank since binding.
                int pos = holder.getAdapterPosition();
                if (items == null || pos < 0 || pos >= items.size()) {
                    return;
                }

                BeautifyItem item = items.get(pos);
                //上报debug点击item
                GameEvents.reportElementUse(null, "beautify_decal_click_" + item.getName());

                // Choosing only records the id and notifies the listener; no notify call is made,
                // so rows are not rebound here.
                if (DecalManager.getInstance().isDecalUnlocked(item)) {
                    selectedId = item.getUId();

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
     * 购买解锁
     */
    public void purchaseItem(BeautifyItem item) {
        // Two callbacks are wired to the dialog. The ad callback performs the unlock here, and the
        // unlock callback is forwarded unchanged to dialogListener.
        DecalUnlockDialog dialog = new DecalUnlockDialog(BaseApplication.cur().getMainAct(), item, project);
        dialog.setAdCallback(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean unlocked) {
                if (unlocked) {
                    DecalManager.getInstance().unlockDecal(item.getUId());

                    // indexOf matches by equals. If the item has left the list since the dialog
                    // opened, the result is -1, and neither the refresh nor the listener runs,
                    // although DecalManager has already recorded the unlock.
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
        // Every row uses the same view type, so onCreateViewHolder ignores viewType.
        return 1;
    }

    // 列表项ViewHolder
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView coverImage;
        private final ImageView lockImage;
        private final ImageView unlockByImage;
        private final ProgressBar loadingBar;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.flame_select_item_cover);
            lockImage = itemView.findViewById(R.id.flame_select_item_lock);
            unlockByImage = itemView.findViewById(R.id.flame_select_item_unlock_by);
            loadingBar = itemView.findViewById(R.id.flame_select_item_loading);
        }

        public void bind(MaterialInfo project, BeautifyItem item, String selectedId) {
            //bitmap
            DecorJsonCache.getInstance().displayImage(coverImage, item.getMinPath());

            // Read from DecalManager on every bind, so the notifyItemChanged after an unlock is
            // enough for the badge to disappear.
            boolean isUnlocked = DecalManager.getInstance().isDecalUnlocked(item);

            // The lock image is always hidden; locked state is shown only by the unlock badge
            // below.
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
