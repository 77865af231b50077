/*
 * Shows a list of ItemEntry rows, each with one icon and a close button, and reports a tap on a
 * row to a ResultCallback as that row's position. onBindViewHolder passes each entry, plus whether
 * its position equals selectedPosition, to ItemViewHolder.bind, which picks the icon source.
 * Selection is only an index set from outside, and a tap never changes it here. Pressing the close
 * button clears the entry's label and rebinds that row, so the icon falls back to the path or the
 * resource.
 */
package com.myproject.paintcore.app.adapter;

import bridge.ResultCallback;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;

import java.util.List;

import app.bitmap.AppUtils;
import app.bitmap.ImageLoader;
import theme.model.ItemEntry;

public class Etpadarelcyceremaneryzr extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<ItemEntry> items;
    /**
     * -1 matches no position, so no row is drawn as selected until setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    private ResultCallback<Integer> listener;

    public Etpadarelcyceremaneryzr(List<ItemEntry> items) {
        this.items = items;
    }

    public void setListener(ResultCallback<Integer> listener) {
        this.listener = listener;
    }

    /**
     * Only stores the index; rows already on screen keep their old background until they are bound
     * again.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // Returns without binding when the list is null or empty, matching getItemCount, which
            // reports 0 in that case.
            if (this.items == null || this.items.isEmpty()) {
                return;
            }
            ItemEntry item = this.items.get(position);
            boolean isSelected = selectedPosition == position;
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.bind(item, isSelected);
            // Taps are ignored while AppUtils.isActionDebounced reports true; otherwise the
            // position captured at bind time goes to the listener, which decides what selection
            // means.
            holder.itemView.setOnClickListener(v -> {
                if (AppUtils.isActionDebounced()) {
                    return;
                }
                if (listener != null) {
                    listener.onResult(position);
                }
            });
            itemViewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isActionDebounced()) {
                        return;
                    }
                    // Clearing label changes the ItemEntry held in the list, and notifyItemChanged
                    // rebinds the row, so bind hides the close button and shows the path or resId
                    // instead.
                    item.label = null;
                    notifyItemChanged(position);
                }
            });
        }
    }

    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(BaseApplication.cur().getMainAct());
        View view = inflater.inflate(R.layout.kj1414933539, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type, so onCreateViewHolder ignores viewType.
        return 1;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        public final ImageView closeButton;
        private final View background;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.rename_item_bg);
            icon = itemView.findViewById(R.id.rename_item_iv);
            closeButton = itemView.findViewById(R.id.rename_item_close);
        }

        /**
         * The priority is label, then path, then resId: an entry with both label and path shows
         * the label image with the close button, and one with only a path is loaded cropped with
         * the button hidden. The button is hidden first so a recycled holder does not keep it
         * visible.
         */
        public void bind(ItemEntry item, boolean isSelected) {
            if (isSelected) {
                background.setBackgroundResource(R.drawable.kj158351778);
            } else {
                background.setBackgroundResource(R.drawable.kj161122341);
            }
            closeButton.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.label)) {
                ImageLoader.loadImageSimple(icon, item.label);
                closeButton.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(item.path)) {
                ImageLoader.loadCropped(icon, item.path);
            } else if (item.resId != null) {
                icon.setImageResource(item.resId);
            }
        }
    }
}
