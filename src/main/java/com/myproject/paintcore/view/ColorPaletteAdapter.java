package com.myproject.paintcore.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.ColorGroupBean;

import java.util.ArrayList;

import palette.Renderer;

// Adapter class to bind data from ArrayList<ColorGroupBean> to ColorPaletteLayout in the RecyclerView
public class ColorPaletteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // List of color groups to be displayed
    public ArrayList<ColorGroupBean> items;
    // The index of the selected item
    public int selectedIndex;

    private final Renderer listener;

    /**
     * Every item receives the same selectedIndex. After it changes, items must be rebound, for
     * example through notifyDataSetChanged, before they show it.
     */
    private void bindItem(int selectedIndex, ItemViewHolder holder, int position, Renderer listener) {
        holder.bind(selectedIndex, items.get(position), listener);
    }

    public ColorPaletteAdapter(ArrayList<ColorGroupBean> items, int selectedIndex, Renderer listener) {
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only ItemViewHolder is ever created here, so any other holder type is skipped.
        if (holder instanceof ItemViewHolder) {
            bindItem(selectedIndex, (ItemViewHolder) holder, position, listener);
        }
    }

    /**
     * Inflates with the main activity from BaseApp as the context, not the parent's. attachToRoot
     * is false because RecyclerView attaches the view itself.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflate the layout for each RecyclerView item
        View view = LayoutInflater.from(BaseApplication.cur().getMainAct())
                .inflate(R.layout.item_color_palette, parent, false);
        // Create and return a new ViewHolder object
        return new ItemViewHolder(view);
    }


    // The ViewHolder class holds the item view
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        // The layout that represents the color palette widget
        private final ColorPaletteLayout colorItemView;

        // Constructor to initialize the ViewHolder with the view
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // The item layout must contain color_plat_item, otherwise bind calls into a null view.
            colorItemView = itemView.findViewById(R.id.color_plat_item);
        }

        // Binds a color group to the ColorPaletteLayout in the ViewHolder
        public void bind(int idx, ColorGroupBean item, Renderer listener) {
            colorItemView.bindWithUnlock(idx, item, listener);
        }
    }
}
