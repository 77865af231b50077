/*
 * Binds a list of AdSlotConfig entries into RecyclerView rows. onCreateViewHolder inflates each
 * row from the main activity held by BaseApplication. onBindViewHolder hands the entry and its
 * position to the holder, which sets texts and visibilities and then wires the button image click
 * to the ProgressTracker. The first row is styled differently from the rest, and each entry's
 * adzCode decides whether a text button, an ad view or neither is shown.
 */
package com.myproject.paintcore.etpadar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;

import ad.config.AdSlotConfig;

import java.util.ArrayList;

import listener.ProgressTracker;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    /**
     * Stays null when the no-argument constructor is used; getItemCount then reports zero, so no
     * binding happens.
     */
    private ArrayList<AdSlotConfig> items;
    private ProgressTracker listener;

    public CategoryAdapter() {
    }

    public CategoryAdapter(ArrayList<AdSlotConfig> items, ProgressTracker listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, final int pos) {
        final AdSlotConfig itemData = items.get(pos);
        // bind runs before bindClick on every bind, so a recycled holder gets the current entry's
        // views and a fresh click handler each time.
        holder.bind(itemData, pos);
        holder.bindClick(itemData, pos, listener);
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(BaseApplication.cur().getMainAct()).inflate(R.layout.kj01693009514, parent, false);

        return new CategoryViewHolder(root, viewType);

    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleText;
        private final View topBg;
        private final TextView contentText;
        private final ImageView btnImage;
        private final View adView;
        private final TextView btnText;

        public CategoryViewHolder(@NonNull View itemView, int pos) {
            super(itemView);

            this.topBg = itemView.findViewById(R.id.top_bg_iv);
            this.titleText = (TextView) itemView.findViewById(R.id.title_tv);
            this.contentText = (TextView) itemView.findViewById(R.id.content_tv);
            this.btnImage = (ImageView) itemView.findViewById(R.id.btn_iv);
            this.adView = itemView.findViewById(R.id.ad_iv);
            this.btnText = (TextView) itemView.findViewById(R.id.btn_tv);
        }

        /**
         * Every position-dependent view is set on both branches because holders are reused across
         * positions; e.g. a holder that showed row 0 and is rebound to row 3 must hide its top
         * background again.
         */
        public void bind(AdSlotConfig itemData, int pos) {
            if (pos == 0) {
                this.topBg.setVisibility(View.VISIBLE);
                this.btnImage.setImageResource(R.mipmap.kj1624735808);
            } else {
                this.topBg.setVisibility(View.GONE);
                this.btnImage.setImageResource(R.mipmap.kj01377255105);
            }

            this.titleText.setText(itemData.getName());
            this.contentText.setText(itemData.getUrl());
            // Both optional views are hidden first, so an entry whose adzCode is neither "TASK"
            // nor "AD" ends with neither shown.
            this.adView.setVisibility(View.GONE);
            this.btnText.setVisibility(View.GONE);

            if ("TASK".equals(itemData.getAdzCode())) {
                this.btnText.setText(itemData.getTitle());
                this.btnText.setVisibility(View.VISIBLE);

            } else if ("AD".equals(itemData.getAdzCode())) {
                this.btnText.setVisibility(View.GONE);
                this.adView.setVisibility(View.VISIBLE);

            }
        }

        /**
         * Only the button image is clickable. The listener receives the entry and the position
         * captured at bind time, and a null listener makes clicks do nothing.
         */
        public void bindClick(final AdSlotConfig itemData, final int position, final ProgressTracker listener) {
            btnImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(itemData, position);
                    }

                }
            });
        }

    }

}
