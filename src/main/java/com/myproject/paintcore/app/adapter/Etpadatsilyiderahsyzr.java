/*
 * Shows a row of paired thumbnails, one highlighted as selected. Each pair has a "mine" cover,
 * drawn from a material and its colour record, and a "his" image, loaded from a local file. The
 * adapter keeps selectedPosition and passes selectedPosition == position into each bind, which
 * sets the border view's selected state. Clicks on the mine background and the delete button go to
 * a DiyListener with the item and bind-time position; each is skipped when
 * AppUtils.isCalledWithin(200) is true. setSelectedPosition only stores the index, so the adapter
 * must be notified before the old and new rows redraw.
 */
package com.myproject.paintcore.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.myproject.paintcore.R;
import com.myproject.paintcore.model.DrawRecord;
import com.myproject.paintcore.view.CoverStackView;
import com.myproject.paintcore.creation.ui.share.model.ShareItemData;

import app.bitmap.AppUtils;
import app.bitmap.ImageLoader;
import app.colors.ColorRecordStore;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class Etpadatsilyiderahsyzr extends RecyclerView.Adapter<Etpadatsilyiderahsyzr.CategoryViewHolder> {

    private Context context;
    private List<ShareItemData> items;
    private final int viewType = 1;
    private DiyListener listener;
    /**
     * Starts at 1, so the second row is highlighted before any selection is made; an index outside
     * the list highlights no row.
     */
    private int selectedPosition = 1;

    public Etpadatsilyiderahsyzr(Context context, List<ShareItemData> items) {
        this.context = context;
        this.items = items;
    }

    @NotNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.kj350810913, parent, false);
        return new CategoryViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ShareItemData data = items.get(position);
        // The selected flag is recomputed on every bind, so a recycled holder takes its highlight
        // from the current selectedPosition, not from its previous row.
        holder.bind(position, data, selectedPosition == position);
        // Only mineBg and hisDelete get click handlers; both re-read listener at click time.
        holder.getMineBg().setOnClickListener(v -> {
            if (listener != null) {
                if (AppUtils.isCalledWithin(200)) return;
                listener.onMineClick(data, position);
            }
        });

        holder.getHisDelete().setOnClickListener(v -> {
            if (listener != null) {
                if (AppUtils.isCalledWithin(200)) return;
                listener.onHisDelete(data, position);
            }
        });
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setListener(DiyListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public CoverStackView mineImage;
        private final View mineBg;
        public ImageView hisImage;
        private final View hisDelete;
        private final View border;


        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            mineBg = itemView.findViewById(R.id.share_step_item_mine_bg);
            mineImage = itemView.findViewById(R.id.share_step_item_mine);
            hisImage = itemView.findViewById(R.id.share_step_item_his);
            hisDelete = itemView.findViewById(R.id.share_step_item_his_del);
            border = itemView.findViewById(R.id.share_diy_item_border);
        }


        public void bind(int position, ShareItemData item, boolean selected) {
            if (item.mineSource != null) {
                DrawRecord record = ColorRecordStore.getInstance().getOrCreateRecord(item.mineSource, item.mineColorUid);
                // Both sides of the pair are drawn at 180 by 180 here.
                mineImage.bindData(item.mineSource, record, 180, 180);
            } else {
                mineImage.hideCovers();
            }
            // TextUtils.isEmpty covers both null and "", and either value hides the his image.
            if (!TextUtils.isEmpty(item.hisLocalPath)) {
                hisImage.setVisibility(View.VISIBLE);
                ImageLoader.loadFile(hisImage, new File(item.hisLocalPath), 180, 180);
            } else {
                hisImage.setVisibility(View.GONE);
            }

            // The delete button shows only on the first row and only when that row holds
            // something. For example, position 0 with a his path or a mine source shows it,
            // position 0 with neither hides it, and position 2 hides it regardless.
            if (position == 0 && (!TextUtils.isEmpty(item.hisLocalPath) || item.mineSource != null)) {
                hisDelete.setVisibility(View.VISIBLE);
            } else {
                hisDelete.setVisibility(View.GONE);
            }

            // The selection is expressed only through the border view's selected state, which its
            // background can react to.
            border.setSelected(selected);
        }


        public View getMineBg() {
            return mineBg;
        }

        public View getHisDelete() {
            return hisDelete;
        }
    }

    public interface DiyListener {
        void onMineClick(ShareItemData itemData, int position);

        void onHisDelete(ShareItemData itemData, int position);
    }
}
