/*
 * Shows each DrawRecord of the given list as one grid cell, drawing its cover through
 * CoverStackView.bindData at a fixed 160 dp square, and reports the tapped cell's position to the
 * PageCallback. The adapter holds the caller's list itself, so changes made to that list show once
 * the adapter is notified of them.
 */
package com.myproject.paintcore.gallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.DrawRecord;
import com.myproject.paintcore.view.CoverStackView;

import java.util.List;

import app.bitmap.AppUtils;
import app.paint.debug.DensityUtils;
import callbacks.PageCallback;

/** The grid of my saved pictures (ResultGridPanel): each record's cover; a tap reports its position. */
public class FinishedGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<DrawRecord> records;
    private PageCallback listener;
    /**
     * Cover size in pixels, computed once per adapter from 160 dp using the application context;
     * at density 2 it is 320.
     */
    private final int size = DensityUtils.dp2px(BaseApplication.cur(), 160);

    public FinishedGridAdapter(Context context, List<DrawRecord> records) {
        this.context = context;
        this.records = records;
    }

    public void setListener(PageCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract; the cell's
        // views are looked up in onBindViewHolder.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.c12b_finished_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DrawRecord record = records.get(position);
        ((CoverStackView) holder.itemView.findViewById(R.id.home_item_view)).bindData(record.materialEntity, record, size, size);
        // The listener field is read at tap time, so setListener may be called after cells are
        // bound.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null && !AppUtils.isActionDebounced()) {
                // The adapter position is read when the tap happens, not at bind time, so the
                // callback gets the cell's current place even if items moved since binding. Taps
                // are dropped when there is no listener or AppUtils.isActionDebounced returns
                // true.
                listener.onPageChanged(holder.getAdapterPosition());
            }
        });
    }
}
