/*
 * Lists selectable materials in a single layout, drawing each one's covers and marking whether it
 * is selected. onBindViewHolder binds the SelectableItem and forwards a row click, skipped when
 * AppUtils.isActionDebounced() is true, with the item and its bind-time position to the
 * SelectListener. The adapter never changes isSelected or selectNumber itself. After the listener
 * updates them, the adapter has to be notified before the row redraws.
 */
package com.myproject.paintcore.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.myproject.paintcore.R;
import com.myproject.paintcore.view.CoverStackView;
import com.myproject.paintcore.creation.ui.share.model.SelectableItem;

import app.bitmap.AppUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class Etpadatsiltceleserahsyzr extends RecyclerView.Adapter<Etpadatsiltceleserahsyzr.CategoryViewHolder> {

    private Context context;
    private List<SelectableItem> items;
    /**
     * Returned for every position, so onCreateViewHolder ignores its viewType argument.
     */
    private final int viewType = 1;
    private SelectListener listener;

    public Etpadatsiltceleserahsyzr(Context context, List<SelectableItem> items) {
        this.context = context;
        this.items = items;
    }

    @NotNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.kj0562688187, parent, false);
        return new CategoryViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, @SuppressLint("RecyclerView") int position) {
        SelectableItem data = items.get(position);
        holder.bind(data);
        // The listener field is read at click time, so clicks before setListener do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                if (AppUtils.isActionDebounced()) return;
                listener.onItemSelected(data, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items instead of throwing.
        return items == null ? 0 : items.size();
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {

        public CoverStackView sourceImage;

        private final View nightBg;
        private final TextView numberText;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            sourceImage = itemView.findViewById(R.id.share_select_item);
            nightBg = itemView.findViewById(R.id.share_select_night_bg);
            numberText = itemView.findViewById(R.id.share_select_number);
        }

        public void bind(SelectableItem item) {
            // item.source supplies both arguments, its materialEntity and itself, and covers are
            // drawn at 380 by 380.
            sourceImage.bindData(item.source.materialEntity, item.source, 380, 380);
            // A selected item shows the overlay and its selectNumber as text, for example 3 as
            // "3", on the selected badge background. Unselected rows clear the text and swap the
            // background, so a recycled holder never keeps an old number.
            if (item.isSelected) {
                nightBg.setVisibility(View.VISIBLE);
                numberText.setText("" + item.selectNumber);
                numberText.setBackgroundResource(R.drawable.kj01802912562);
            } else {
                nightBg.setVisibility(View.GONE);
                numberText.setText("");
                numberText.setBackgroundResource(R.drawable.kj0390831679);
            }
        }
    }

    public interface SelectListener {
        void onItemSelected(SelectableItem itemData, int position);
    }
}
