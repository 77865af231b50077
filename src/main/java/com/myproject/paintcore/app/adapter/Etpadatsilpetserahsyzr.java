/*
 * Shows paired entries in one fixed layout. Each entry has a "mine" side, drawn from a material
 * and its colour record, and a "his" side, loaded from a local image file. onBindViewHolder first
 * lets the holder fill both sides and toggle their empty placeholders. It then attaches four click
 * handlers that forward the item and its bind-time position to a ShareStepListener. The two image
 * clicks are guarded by AppUtils.isCalledWithin(500), and the two delete buttons by
 * AppUtils.isActionDebounced(). No click is forwarded until setListener has supplied a listener.
 */
package com.myproject.paintcore.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

public class Etpadatsilpetserahsyzr extends RecyclerView.Adapter<Etpadatsilpetserahsyzr.CategoryViewHolder> {

    private Context context;
    private List<ShareItemData> items;
    /**
     * getItemViewType returns this constant for every position, so onCreateViewHolder ignores its
     * viewType argument and inflates the same layout for each row.
     */
    private final int viewType = 1;
    private ShareStepListener listener;

    public Etpadatsilpetserahsyzr(Context context, List<ShareItemData> items) {
        this.context = context;
        this.items = items;
    }

    @NotNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.kj995834101, parent, false);
        return new CategoryViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ShareItemData data = items.get(position);
        // Binding happens before the handlers are attached, and each handler captures the same
        // data object that was just drawn.
        holder.bind(data);
        // mineView is reached as a public field while the other three targets go through getters;
        // every handler re-reads listener at click time.
        holder.mineView.setOnClickListener(v -> {
            if (listener != null) {
                if (AppUtils.isCalledWithin(500)) return;
                listener.onMineClick(data, position);
            }
        });
        // The click goes to hisBg rather than hisImage, and bind never hides hisBg, so it still
        // responds when hisImage is hidden for an empty slot.
        holder.getHisBg().setOnClickListener(v -> {
            if (listener != null) {
                if (AppUtils.isCalledWithin(500)) return;
                listener.onHisClick(data, position);
            }
        });
        holder.getMineDelete().setOnClickListener(v -> {
            if (listener != null) {
                if (AppUtils.isActionDebounced()) return;
                listener.onMineDelete(data, position);
            }
        });

        holder.getHisDelete().setOnClickListener(v -> {
            if (listener != null) {
                if (AppUtils.isActionDebounced()) return;
                listener.onHisDelete(data, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items instead of throwing.
        return items == null ? 0 : items.size();
    }

    public void setListener(ShareStepListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public CoverStackView mineView;
        private final View hisBg;
        public ImageView hisImage;
        private final View mineDelete;
        private final View hisDelete;
        private final View mineEmptyText;
        private final View hisEmptyText;
        private final TextView mineName;
        private final TextView hisName;
        private ShareItemData item;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            mineView = itemView.findViewById(R.id.share_step_item_mine);

            hisBg = itemView.findViewById(R.id.share_step_item_his_bg);
            hisImage = itemView.findViewById(R.id.share_step_item_his);

            mineDelete = itemView.findViewById(R.id.share_step_item_mine_del);
            hisDelete = itemView.findViewById(R.id.share_step_item_his_del);

            mineEmptyText = itemView.findViewById(R.id.share_step_mine_tv);
            hisEmptyText = itemView.findViewById(R.id.share_step_his_tv);
            mineName = itemView.findViewById(R.id.share_step_sign_mine_tv);
            hisName = itemView.findViewById(R.id.share_step_sign_his_tv);
        }

        public void bind(ShareItemData item) {
            this.item = item;

            // A null mineSource marks an empty mine slot: the covers are hidden, the placeholder
            // text shows, and the delete button and name are hidden.
            if (item.mineSource != null) {
                // The record is looked up or created from the source and its colour uid, and is
                // drawn at 512 by 512.
                DrawRecord record = ColorRecordStore.getInstance().getOrCreateRecord(item.mineSource, item.mineColorUid);
                mineView.bindData(item.mineSource, record, 512, 512);
                mineEmptyText.setVisibility(View.GONE);
                mineDelete.setVisibility(View.VISIBLE);
                mineName.setVisibility(View.VISIBLE);
                mineName.setText(item.mineName);
            } else {
                // Both branches set every view that the other branch changes, because a reused
                // holder may still carry the state of a different row.
                mineView.hideCovers();
                mineEmptyText.setVisibility(View.VISIBLE);
                mineDelete.setVisibility(View.GONE);
                mineName.setVisibility(View.GONE);
            }

            // TextUtils.isEmpty treats both null and "" as no image, so either value shows the his
            // placeholder.
            if (!TextUtils.isEmpty(item.hisLocalPath)) {
                hisImage.setVisibility(View.VISIBLE);
                hisEmptyText.setVisibility(View.GONE);
                hisDelete.setVisibility(View.VISIBLE);

                // No size is passed here (both arguments null), whereas the mine side is bound at
                // 512 by 512.
                ImageLoader.loadFile(hisImage, new File(item.hisLocalPath), null, null);

                hisName.setVisibility(View.VISIBLE);
                hisName.setText(item.hisName);
            } else {
                // As on the mine side, every visible view from the filled branch is reset, so
                // recycled rows do not show stale images or names.
                hisImage.setVisibility(View.GONE);
                hisEmptyText.setVisibility(View.VISIBLE);
                hisDelete.setVisibility(View.GONE);
                hisName.setVisibility(View.GONE);
            }
        }

        public View getHisDelete() {
            return hisDelete;
        }

        public View getHisBg() {
            return hisBg;
        }


        public View getMineDelete() {
            return mineDelete;
        }
    }

    /**
     * Each callback receives the same ShareItemData that was bound and the position captured when
     * the row was bound.
     */
    public interface ShareStepListener {
        void onMineDelete(ShareItemData itemData, int position);

        void onMineClick(ShareItemData itemData, int position);

        void onHisDelete(ShareItemData itemData, int position);

        void onHisClick(ShareItemData itemData, int position);
    }
}
