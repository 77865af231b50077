/*
 * Shows DIY cover themes with a background color, an optional image, a selection border and a
 * price when locked. Each bind stores a Boolean tag on the row view that says whether the cover
 * can be used right away. A click, throttled by AppUtils.isCalledWithin(200), either selects a
 * usable cover or tries to buy a locked one with diamonds from FlameManager. A successful purchase
 * reports the cost event, spends the diamonds, records the unlock in ColorRecordStore and then
 * selects the item through OnItemSelectListener.
 */
package com.myproject.paintcore.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;

import theme.model.ThemeItem;

import java.util.List;

import achievement.FlameManager;

import app.bitmap.AppUtils;
import app.bitmap.GameEvents;

import app.colors.ColorRecordStore;

// DIY 封面列表的适配器
public class DiyCoverAdapter extends RecyclerView.Adapter<DiyCoverAdapter.CategoryViewHolder> {
    private Context context;
    private List<ThemeItem> items;
    private OnItemSelectListener listener;
    /**
     * This is called with the chosen item and its position, both for free picks and right after a
     * purchase.
     */
    public interface OnItemSelectListener {
        void onItemSelect(ThemeItem item, int pos);
    }
    /**
     * NO_POSITION matches no row, so no border shows until setSelectedPosition is called. That
     * setter does not redraw rows, so rows already bound keep their border until they are rebound.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    private final int viewType = 1;

    public DiyCoverAdapter(Context context, List<ThemeItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    // 创建新的 ViewHolder
    @Override
    public @NonNull CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.kj1220964499, parent, false);
        return new CategoryViewHolder(view);
    }

    // 将数据绑定到 ViewHolder
    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder,@SuppressLint("RecyclerView") final int position) {
        ThemeItem item = items.get(position);
        holder.bind(position, item, selectedPosition == position);
        holder.itemView.setOnClickListener(v -> handleClick(item, position, v));
    }

    // click指定条目
    private void handleClick(ThemeItem item, int position, View v) {
        if (listener == null) {
            return;
        }
        // A second tap inside the throttle window is dropped before the tag is read.
        if (AppUtils.isCalledWithin(200)) {
            return;
        }
        // The tag was set by bind. True means the cover is unlocked or has no price and goes
        // straight to selection, while false means it is locked with a price and goes to
        // unlockItem.
        Boolean isNeedUnlock = (Boolean) v.getTag();
        if (isNeedUnlock) {
            listener.onItemSelect(item, position);
        } else {
            unlockItem(item, position);
        }
    }

    // 解锁
    private void unlockItem(ThemeItem item, int position) {
        // This is only reached for a locked cover, so opacity is non-null here. For example, with
        // 50 diamonds and a price of 30, 30 is spent; with 20 diamonds, a toast shows and nothing
        // changes.
        int diamondCount = FlameManager.getInstance().getDiamondCount();
        if (diamondCount >= item.opacity) {
            // The event is reported before spending, so it carries the balance held before the
            // purchase. For an item named "stars", the label is "diyCover_stars".
            GameEvents.reportItemCostDetailed(null, 101,
                    item.opacity, diamondCount, "diyCover_" + item.name);
            FlameManager.getInstance().spendDiamonds(item.opacity);
            ColorRecordStore.getInstance()
                    .unlockDiyCover(item.name);
            listener.onItemSelect(item, position);
        } else {
            AppUtils.showToastRes(BaseApplication.cur(), R.string.projet_str_insufficient);
        }
    }

    // ViewHolder 内部类，用于缓存视图
    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        // 视图
        private final CardView cardView;
        private final ImageView coverImage;
        private final View borderView;
        private final TextView lockText;
        // 构造器
        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.share_diy_bg_v);
            coverImage = itemView.findViewById(R.id.share_diy_bg_iv);
            borderView = itemView.findViewById(R.id.share_diy_bg_border);
            lockText = itemView.findViewById(R.id.share_diy_diam_lock);
        }

        // 绑定数据
        public void bind(int position, ThemeItem item, boolean z) {
            // 边框
            borderView.setSelected(z);
            // 背景
            cardView.setCardBackgroundColor(item.colorValue);
            // With no image resource, a recycled row keeps whatever image it showed before.
            if (item.imageResId != null) {
                coverImage.setImageResource(item.imageResId);
            }
            // 数据
            boolean diyCoverUnlocked = ColorRecordStore.getInstance()
                    .isDiyCoverUnlocked(item);
            // A cover is usable when it is unlocked or has no price. Only a non-null price locks
            // it, and that price is shown as text.
            if (diyCoverUnlocked) {
                itemView.setTag(true);
                lockText.setVisibility(View.GONE);
            } else {
                if (item.opacity != null) {
                    itemView.setTag(false);
                    lockText.setVisibility(View.VISIBLE);
                    lockText.setText(item.opacity + "");
                } else {
                    itemView.setTag(true);
                    lockText.setVisibility(View.GONE);
                }
            }
        }
    }

}
