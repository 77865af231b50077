/*
 * Shows Aebecruosymn category cards, using a taller layout for items that
 * PaintActions.isWallpaperItem accepts, and reports a tap on a card's container to a PageCallback
 * as its position. getItemViewType and CategoryViewHolder.bind apply the same wallpaper test, so
 * the inflated layout and the size passed to Racrevocyzd.bindData stay in step. Each card is
 * filled with the latest record that ColorRecordStore returns for its category.
 */
package com.myproject.paintcore.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.tada.material.Aebecruosymn;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.Fnirolocresurolocyzo;
import com.myproject.paintcore.view.Racrevocyzd;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import callbacks.PageCallback;

import app.bitmap.AppUtils;
import app.bitmap.PaintActions;

import app.colors.ColorRecordStore;

public class Etpadatsilecruosyzr extends RecyclerView.Adapter<Etpadatsilecruosyzr.CategoryViewHolder> {

    private Context context;
    /**
     * These are the type values returned by getItemViewType: 1 selects the wallpaper layout in
     * onCreateViewHolder, and anything else selects the default one.
     */
    private final int defaultType = 0;
    private final int categoryType = 1;
    private PageCallback listener;

    private List<Aebecruosymn> categories;

    public Etpadatsilecruosyzr(Context context, List<Aebecruosymn> categories) {
        this.context = context;
        this.categories = categories;
    }

    @NotNull
    @Override
    public Etpadatsilecruosyzr.CategoryViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == categoryType) {
            view = LayoutInflater.from(context).inflate(R.layout.kj0257807703, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.kj01202871322, parent, false);
        }
        return new CategoryViewHolder(view);
    }

    public void setListener(PageCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the list without a null check; RecyclerView asks only for positions below
        // getItemCount, which is 0 for a null list.
        Aebecruosymn category = categories.get(position);
        if (PaintActions.isWallpaperItem(category)) {
            return categoryType;
        } else {
            return defaultType;
        }
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout container;
        private final Racrevocyzd templateView;
        private Aebecruosymn category;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.category_container);
            templateView = itemView.findViewById(R.id.home_item_view);
        }

        public void bind(Aebecruosymn category) {
            this.category = category;
            templateView.setTag(category.id);
            Fnirolocresurolocyzo canvasItem = ColorRecordStore.getInstance().getLatestRecord(category);
            if (PaintActions.isWallpaperItem(category)) {
                // Wallpaper cards bind at 485 by 644 and others at 485 by 485; both then refresh
                // the new badge.
                templateView.bindData(category, canvasItem, 485, 644);
                templateView.updateNewBadge(category);
            } else {
                templateView.bindData(category, canvasItem, 485, 485);
                templateView.updateNewBadge(category);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull Etpadatsilecruosyzr.CategoryViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The debounce check runs only when a listener is set, and the position captured here is
        // what onPageChanged receives.
        holder.container.setOnClickListener(view -> {
            if (listener != null) {
                if (AppUtils.isActionDebounced()) {
                    return;
                }

                listener.onPageChanged(position);
            }
        });
        // The click listener is set before bind, so a recycled holder's container always reports
        // the current position.
        holder.bind(categories.get(position));
    }
}
