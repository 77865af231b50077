/*
 * RecyclerView adapter that shows HomeItem entries, using a taller layout for items whose
 * materialEntity PaintActions.isWallpaperItem reports as wallpaper and a square one for the rest.
 * getItemViewType picks the view type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder wires the row's taps and long-presses to the PageCallback from setListener
 * before the holder binds the item. A tap reports the row position through onPageChanged. A
 * long-press reports it through onPageSelected, but only when AppConfig.isLongClickEnabled was
 * true at bind time.
 */
package com.myproject.paintcore.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.myproject.paintcore.R;
import com.myproject.paintcore.main.bean.HomeItem;
import com.myproject.paintcore.main.view.HomeItemView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import callbacks.PageCallback;

import app.bitmap.AppConfig;
import app.bitmap.PaintActions;
import app.bitmap.AppUtils;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private Context context;
    private List<HomeItem> items;

    /**
     * View type values: 0 for plain items and 1 for wallpaper items, returned by getItemViewType
     * and matched in onCreateViewHolder.
     */
    private final int plainViewType = 0;
    private final int materialViewType = 1;

    /**
     * May stay null; both click handlers check it before calling.
     */
    private PageCallback listener;

    public CategoryAdapter(Context context, List<HomeItem> items) {
        this.context = context;
        this.items = items;
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout container; // 引用item布局
        private final HomeItemView homeView;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.category_container); // 根据你的布局获取最外层的ViewGroup
            // 初始化 HomeItemView
            homeView = itemView.findViewById(R.id.home_item_view);

        }

        /**
         * Tags the view with the item id, then binds a fixed width of 485 with height 644 for
         * wallpaper items, or 485 by 485 for all others.
         */
        public void bind(HomeItem item) {
            homeView.setTag(item.id);

            // 宽度固定，壁纸条目使用更高的高度
            Integer size = 485;
            if (PaintActions.isWallpaperItem(item.materialEntity)) {
                homeView.bindData(item.materialEntity, item, size, 644);
            } else {
                homeView.bindData(item.materialEntity, item, size, size);
            }
        }
    }

    // 点击监听器
    public void setListener(PageCallback listener) {
        this.listener = listener;
    }

    public static PageCallback getListener(CategoryAdapter adapter) {
        return adapter.listener;
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The handler reports the position captured when this bind ran, not the holder's current
        // adapter position.
        holder.container.setOnClickListener(view -> {
            // With no listener a tap does nothing; AppUtils.isActionDebounced drops rapid repeat
            // taps before onPageChanged is called.
            if (listener != null) {
                // 在内部或点击方法中加入防抖

                if (AppUtils.isActionDebounced()) return;
                listener.onPageChanged(position);
            }
        });

        if (AppConfig.isLongClickEnabled()) {
            holder.container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (getListener(CategoryAdapter.this) != null) {
                        getListener(CategoryAdapter.this).onPageSelected(position);
                    }

                    // Returning true consumes the long-press even when no listener is set, so no
                    // tap follows it.
                    return true;
                }
            });
        }

        holder.bind(items.get(position));
    }

    @NotNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View itemView;

        // Any view type other than materialViewType gets the plain layout.
        if (viewType == materialViewType) {
            itemView = LayoutInflater.from(context).inflate(R.layout.kj0257807703, parent, false);
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.kj01202871322, parent, false);
        }

        return new CategoryViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        HomeItem homeItemConfig = items.get(position);
        if (PaintActions.isWallpaperItem(homeItemConfig.materialEntity)) {
            return materialViewType;
        } else {
            return plainViewType;
        }
    }

}
