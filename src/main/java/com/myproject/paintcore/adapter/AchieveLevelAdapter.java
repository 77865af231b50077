/*
 * Shows achievement levels as badge images in a RecyclerView and reports taps to an optional
 * ResultCallback. Each row binds one AchieveLevel. When its get state is non-zero, the image path
 * comes from AchievementManager and is loaded with ImageLoader; otherwise a fixed placeholder
 * image is shown. The listener can be set at any time after construction, because the click
 * handler reads the field at the moment of the tap.
 */
package com.myproject.paintcore.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import achievement.AchievementManager;

import app.bitmap.ImageLoader;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.achievement.AchieveLevel;

import java.util.ArrayList;

import game.sdk.bridge.ResultCallback;

public class AchieveLevelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<AchieveLevel> items;
    /**
     * Optional; while null, taps are ignored.
     */
    private ResultCallback<AchieveLevel> listener;

    public AchieveLevelAdapter(ArrayList<AchieveLevel> items) {
        this.items = items;
    }

    public void setListener(ResultCallback<AchieveLevel> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            if (items != null && !items.isEmpty()) {
                AchieveLevel checkInAward = items.get(position);
                ((ItemViewHolder) holder).bind(checkInAward);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(BaseApplication.cur().getMainAct()).inflate(R.layout.kj468362670, parent, false);

        final ItemViewHolder holder = new ItemViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time instead of capturing it at creation, because the
                // holder is reused for different rows. The range check drops NO_POSITION (-1) and
                // any position beyond a list that has since shrunk.
                int index = holder.getAdapterPosition();
                if (items != null && index >= 0 && index < items.size()) {
                    if (listener != null) {
                        listener.onResult(items.get(index));
                    }
                }
            }
        });
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView logoImage;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            logoImage = itemView.findViewById(R.id.logo_iv);
        }

        public void bind(AchieveLevel info) {
            // Any non-zero state counts as obtained, not only 1, and loads the badge for getGname
            // and getLeve; 0 shows the placeholder, which also replaces any badge left by a
            // recycled row.
            if (info.getGetState() != 0) {
                String imagePath = AchievementManager.getInstance().smallImagePath(info.getGname(), info.getLeve());
                ImageLoader.loadImageBasic(logoImage, imagePath);
            } else {
                logoImage.setImageResource(R.mipmap.kj02021905378);
            }
        }
    }
}
