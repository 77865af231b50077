/*
 * Lists material entries as cover cards, using one layout for wallpaper items and another for
 * everything else. getItemViewType and the holder's bind both ask PaintActions.isWallpaperItem, so
 * the inflated layout and the card's size are decided by the same test. Taps go to the
 * PageCallback as onPageChanged. When AppConfig enables long clicks, long presses go to it as
 * onPageSelected. Both calls pass the position given at bind time.
 */
package com.myproject.paintcore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.widget.NormalCoverCardView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import app.bitmap.AppConfig;
import app.bitmap.PaintActions;
import callbacks.PageCallback;

public class MaterialListAdapter extends RecyclerView.Adapter<MaterialListAdapter
        .CategoryViewHolder> {
    private final int typeNormal = 0;
    private final int typeSpecial = 1;
    private List<MaterialInfo> items;
    private Context context;
    private boolean showLocked;
    private PageCallback listener;
    private boolean showLevels;

    public MaterialListAdapter(Context context, List<MaterialInfo> materialInfos, boolean showLevel) {
        this.context = context;
        this.items = materialInfos;
        this.showLevels = showLevel;
    }

    @Override
    public void onBindViewHolder(@NonNull final MaterialListAdapter.CategoryViewHolder holder, final
    int position) {
        // The listener field is read when the tap happens, so setListener also takes effect for
        // rows that are already bound.
        holder.container.setOnClickListener(view -> {
            if (listener != null) {
                listener.onPageChanged(position);
            }
        });
        // Long-press handling is attached only when the config allows it; returning true consumes
        // the press, so no normal click follows it.
        if (AppConfig.isLongClickEnabled()) {
            holder.container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onPageSelected(position);
                    }
                    return true;
                }
            });
        }
        holder.bind(items.get(position), showLevels, showLocked);
    }

    @NotNull
    @Override
    public MaterialListAdapter
            .CategoryViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view;
        // The view type picks the layout: wallpaper rows get one layout and every other row the
        // other.
        if (viewType == typeSpecial) {
            view = LayoutInflater.from(context).inflate(R.layout.kj991871191,
                    parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.kj0688292972,
                    parent, false);
        }
        return new MaterialListAdapter
                .CategoryViewHolder(view);
    }

    public void setListener(PageCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Runs for each position, so items is non-null here whenever getItemCount has reported a
        // positive size.
        if (PaintActions.isWallpaperItem(items.get(position))) {
            return typeSpecial;
        } else {
            return typeNormal;
        }
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout container;
        private final NormalCoverCardView homeItemView;
        private MaterialInfo category;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.category_container);
            homeItemView = itemView.findViewById(R.id.home_item_view);
        }

        public void bind(MaterialInfo category, boolean showLevels, boolean showLocked) {
            this.category = category;
            // The tag is replaced on every bind, so a recycled card always carries the id of the
            // entry it currently shows.
            homeItemView.setTag(category.id);
            boolean isWallpaper = PaintActions.isWallpaperItem(category);
            // Card sizes are 485 by 780 for wallpapers and 485 by 485 for everything else.
            Integer width = 485;
            if (isWallpaper) {
                homeItemView.bind(category, showLevels, width, 780);
            } else {
                homeItemView.bind(category, showLevels, width, width);
            }
            // The lock overlay follows the adapter-wide flag, not any value on the entry itself.
            homeItemView.setLevelLock(showLocked);
        }
    }
}
