package com.myproject.paintcore.adapter;

import android.graphics.Color;
import android.graphics.Paint;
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

import app.bitmap.AppConfig;

public class StoreListAdapter extends RecyclerView.Adapter<StoreListAdapter.CategoryViewHolder> {

    private ArrayList<AdSlotConfig> items;
    private ProgressTracker listener;

    @Override
    public void onBindViewHolder(@NonNull final StoreListAdapter.CategoryViewHolder holder, final int position) {
        AdSlotConfig storeConfig = items.get(position);
        holder.bind(storeConfig);
        // The click is rebound on every bind so a recycled holder reports the current config and
        // position.
        holder.bindClick(storeConfig, position, listener);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public StoreListAdapter.CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(BaseApplication.cur().getMainAct())
                .inflate(R.layout.kj1465725310, parent, false);
        StoreListAdapter.CategoryViewHolder holder = new StoreListAdapter.CategoryViewHolder(view, viewType);
        return holder;
    }


    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        private final ImageView diamondIcon;
        private final TextView numText;
        private final TextView oldNumText;
        private final ImageView buyBackground;
        private final ImageView adIcon;
        private final TextView pirText;
        private final ImageView diamIcon;
        private final ImageView itemBackground;

        public CategoryViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            diamondIcon = itemView.findViewById(R.id.store_diamond_iv);
            numText = itemView.findViewById(R.id.store_num_tv);
            oldNumText = itemView.findViewById(R.id.store_old_num_tv);
            buyBackground = itemView.findViewById(R.id.store_buy_bg);
            adIcon = itemView.findViewById(R.id.store_ad_iv);
            pirText = itemView.findViewById(R.id.store_pir_tv);
            diamIcon = itemView.findViewById(R.id.store_diam_iv);
            itemBackground = itemView.findViewById(R.id.store_item_bg);
        }

        public void bindClick(AdSlotConfig storeConfig, int position, ProgressTracker listener) {
            buyBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(storeConfig, position);
                    }
                }
            });
        }

        public void bind(AdSlotConfig storeConfig) {

            // The priority value is passed as a drawable resource id and must name one.
            diamondIcon.setImageResource(storeConfig.getPriority());
            // The amount gets an x prefix, e.g. a retry count of 5 reads "x5".
            numText.setText("x" + storeConfig.getRetryCount());
            // A positive timeout shows the former amount struck through beside the current one,
            // e.g. "x3" crossed out.
            if (storeConfig.getTimeout() > 0) {
                oldNumText.setVisibility(View.VISIBLE);
                oldNumText.setText("x" + storeConfig.getTimeout());
                oldNumText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                oldNumText.setVisibility(View.GONE);
            }
            // Hidden by default; only the DIAM code shows it.
            diamIcon.setVisibility(View.GONE);
            // Codes are compared case-sensitively. "AD" rows use the ad button background.
            if ("AD".equals(storeConfig.getAdzCode())) {
                buyBackground.setImageResource(R.mipmap.kj983424391);
                // With this flag set, the ad icon is replaced by a claim label. The label turns
                // into a gray "claimed" once the config is enabled.
                if (AppConfig.isNotEnabledByConfig()) {
                    adIcon.setVisibility(View.GONE);
                    pirText.setVisibility(View.VISIBLE);
                    if (storeConfig.isEnabled()) {
                        pirText.setText(R.string.projet_str_Claimed);
                        pirText.setTextColor(Color.GRAY);
                    } else {
                        pirText.setText(R.string.projet_str_Claim);
                    }
                } else {
                    adIcon.setVisibility(View.VISIBLE);
                    pirText.setVisibility(View.GONE);
                }

            } else {
                buyBackground.setImageResource(R.mipmap.kj02083156806);
                adIcon.setVisibility(View.GONE);
                if ("DIAM".equals(storeConfig.getAdzCode())) {
                    pirText.setVisibility(View.VISIBLE);
                    // A diamond price drops the fraction, e.g. 120.9 shows "120".
                    pirText.setText("" + ((int)storeConfig.getFloorPrice()));
                    diamIcon.setVisibility(View.VISIBLE);
                } else {
                    pirText.setVisibility(View.VISIBLE);
                    // Any other code shows a dollar price as the number's default string, e.g. 1.0
                    // shows "$1.0" and 0.99 shows "$0.99".
                    pirText.setText("$" + storeConfig.getFloorPrice());
                }
            }
            // Only group type 1 gets the alternate background; every other value uses the default.
            if (storeConfig.getGroupType() == 1) {
                itemBackground.setImageResource(R.mipmap.kj110325860);
            } else {
                itemBackground.setImageResource(R.mipmap.kj1550782274);
            }

        }
    }

}
