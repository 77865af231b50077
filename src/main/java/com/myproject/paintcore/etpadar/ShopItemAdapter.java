/*
 * Fills a RecyclerView with AdSlotConfig entries, each row being a ShopItemView inflated from the
 * main activity. The adapter only forwards data: on each bind the holder passes the entry and the
 * current ShopCallback to the view.
 */
package com.myproject.paintcore.etpadar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.widget.ShopItemView;

import ad.config.AdSlotConfig;

import java.util.ArrayList;

public class ShopItemAdapter extends RecyclerView.Adapter<ShopItemAdapter.CategoryViewHolder> {

    private final ArrayList<AdSlotConfig> items;
    /**
     * May be null or replaced after construction. A new callback reaches a row only when that row
     * is bound again, so rows already on screen keep the one they were bound with.
     */
    private ShopItemView.ShopCallback callback;

    public ShopItemAdapter(ArrayList<AdSlotConfig> itemList) {
        this.items = itemList;
    }

    public void setCallback(ShopItemView.ShopCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        AdSlotConfig adSlotConfig = items.get(position);
        holder.bind(adSlotConfig, callback);
    }

    @Override
    public int getItemCount() {
        // The list reference is final but may have been passed in as null, in which case no rows
        // are shown.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(BaseApplication.cur().getMainAct()).inflate(R.layout.kj2059495573, parent, false);
        return new CategoryViewHolder(root, viewType);
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder{
        private final ShopItemView shopItemView;

        public CategoryViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            this.shopItemView = (ShopItemView) itemView.findViewById(R.id.shop_item_view);
        }

        public void bind(AdSlotConfig adSlotConfig, ShopItemView.ShopCallback callback) {
            shopItemView.setData(adSlotConfig);
            shopItemView.setCallback(callback);
        }
    }
}
