/*
 * Shows AdSlotConfig entries as priced RecyclerView rows, each inflated from the main activity.
 * The holder fills a row on bind and forwards clicks on its button image to a ProgressTracker. Row
 * 0 gets a badge, an extra background and its own button image. An entry with adzCode "AD" shows
 * only the ad view, and every other entry shows the button layout with its floor price.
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

public class CategoryPriceAdapter extends RecyclerView.Adapter<CategoryPriceAdapter.CategoryViewHolder> {

    private ArrayList<AdSlotConfig> items;
    private ProgressTracker listener;

    public CategoryPriceAdapter(ArrayList<AdSlotConfig> items, ProgressTracker listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never reached with a null list.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, final int pos) {
        final AdSlotConfig itemData = items.get(pos);
        holder.bind(itemData, pos, getItemCount());
        holder.bindClick(itemData, pos, listener);
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(BaseApplication.cur().getMainAct()).inflate(R.layout.kj0684549055, parent, false);

        return new CategoryViewHolder(root, viewType);

    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleText;
        private final View badgeView;
        private final View btnLayout;
        private final ImageView btnImage;
        private final View adView;
        private final TextView priceText;
        private final View bgView;

        public CategoryViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            this.titleText = (TextView) itemView.findViewById(R.id.title_tv);
            this.badgeView = itemView.findViewById(R.id.zuihuasuan_iv);
            this.btnLayout = itemView.findViewById(R.id.btn_ll);
            this.btnImage = (ImageView) itemView.findViewById(R.id.btn_iv);
            this.adView = itemView.findViewById(R.id.ad_iv);
            this.priceText = (TextView) itemView.findViewById(R.id.btn_tv);
            this.bgView = itemView.findViewById(R.id.bg_iv);
        }

        /**
         * The first-row decorations and the ad and button views are reset on every call, since a
         * recycled holder still carries whatever the previous entry set.
         */
        public void bind(AdSlotConfig itemData, int i, int itemCount) {
            if (i == 0) {
                this.badgeView.setVisibility(View.VISIBLE);
                this.bgView.setVisibility(View.VISIBLE);
                this.btnImage.setImageResource(R.mipmap.kj662092260);
            } else {
                this.badgeView.setVisibility(View.GONE);
                this.bgView.setVisibility(View.GONE);
                this.btnImage.setImageResource(R.mipmap.kj01377255105);
            }

            this.titleText.setText(itemData.getName());

            //广告判断
            this.btnLayout.setVisibility(View.GONE);
            // Starting with both hidden means exactly one of the two becomes visible after the
            // check below.
            this.adView.setVisibility(View.GONE);
            if ("AD".equals(itemData.getAdzCode())) {
                this.adView.setVisibility(View.VISIBLE);
            } else {
                this.btnLayout.setVisibility(View.VISIBLE);
                // The price is cast to int before being turned into text, so any fraction is
                // dropped toward zero; e.g. 12.8 is shown as "12".
                this.priceText.setText(((int) itemData.getFloorPrice()) + "");
            }
        }

        /**
         * The click is bound to the button image only, and the position passed on is the one given
         * at bind time.
         */
        public void bindClick(final AdSlotConfig itemData, final int position, final ProgressTracker listener) {
            btnImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(itemData, position);
                    }

                }
            });
        }
    }
}
