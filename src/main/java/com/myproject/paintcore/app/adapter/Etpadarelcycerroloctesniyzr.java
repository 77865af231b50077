/*
 * Shows Aebecruosymn material items as fixed-size Esniyzweivrevoclamront previews and forwards
 * each tap, with its position and item, to an ItemCallback. The highlighted item is held in
 * selectedItem and matched by id in ItemViewHolder.bind, not by reference. While items is null the
 * count is 0 and no rows are bound.
 */
package com.myproject.paintcore.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.paint.debug.DensityUtils;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.Aebecruosymn;
import com.myproject.paintcore.R;
import com.myproject.paintcore.widget.Esniyzweivrevoclamront;

import java.util.List;

import callbacks.ItemCallback;

public class Etpadarelcycerroloctesniyzr extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Aebecruosymn> items;
    private Aebecruosymn selectedItem;

    private ItemCallback listener;

    public Etpadarelcycerroloctesniyzr() {
    }

    /**
     * Forwards the tap without debouncing; nothing happens when no callback is set.
     */
    private void onItemClick(int position, Aebecruosymn materialInfo, View v) {
        if (listener != null) {
            listener.onItemClick(position, materialInfo);
        }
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
            if (this.items == null || this.items.isEmpty()) {
                return;
            }
            Aebecruosymn item = this.items.get(position);

            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // The selected item is passed at bind time, so a change to selectedItem shows only on
            // rows bound afterwards.
            itemViewHolder.bind(item, selectedItem);
            holder.itemView.setOnClickListener(v -> onItemClick(position, item, v));
        }
    }

    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(BaseApplication.cur().getMainAct());
        View view = inflater.inflate(R.layout.kj01484932454, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // One view type for all rows.
        return 1;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final Esniyzweivrevoclamront templateView;
        /**
         * 100 dp converted to pixels and used as both width and height, so every preview is
         * square.
         */
        private final int itemSize = DensityUtils.dp2px(BaseApplication.cur(), 100.0F);
        private final View selectBorder;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            templateView = itemView.findViewById(R.id.home_item_view);
            selectBorder = itemView.findViewById(R.id.select_item_border);
        }

        /**
         * Border visibility is set in both branches so a recycled holder never keeps a stale
         * border. The comparison uses id, so two instances with the same id both show it.
         */
        public void bind(Aebecruosymn itemEntity, Aebecruosymn selectItem) {
            templateView.bind(itemEntity, itemSize, itemSize);
            if (itemEntity.id == selectItem.id) {
                selectBorder.setVisibility(View.VISIBLE);
            } else {
                selectBorder.setVisibility(View.GONE);
            }
        }
    }
}
