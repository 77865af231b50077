/*
 * Lists stories as cards with a translated title, a cover with rounded top corners, a done count
 * with a progress bar, and a count of sources still locked. Each row looks up its progress in
 * StoryProgressManager by story id. When no progress record exists, only the title and cover are
 * set. A tap looks up the story at the holder's current position and hands it to the
 * ResultCallback.
 */
package com.myproject.paintcore.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.bean.story.StoryItem;
import com.myproject.paintcore.bean.story.StoryProgress;

import java.util.ArrayList;

import game.sdk.bridge.ResultCallback;

import achievement.LocalizedImages;
import achievement.StoryProgressManager;

import app.bitmap.PaintActions;
import app.bitmap.AppConfig;
import app.paint.debug.DensityUtils;

public class StoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null; getItemCount then reports zero and bindItem returns early.
     */
    private final ArrayList<StoryItem> items;
    private ResultCallback<StoryItem> listener;

    public StoryListAdapter(ArrayList<StoryItem> items) {
        this.items = items;
    }

    private void bindItem(ItemViewHolder holder, int position) {
        if (items == null || items.isEmpty()) {
            return;
        }
        StoryItem storyItem = items.get(position);
        // The story name goes through LocalizedImages.translate before it is shown.
        holder.titleText.setText(LocalizedImages.getInstance().translate(storyItem
                .getStoryName()));
        // 10 dp converted to pixels for this screen, used for the two top corners; the two bottom
        // corners stay square.
        int dp10 = DensityUtils.dp2px(BaseApplication.cur(), 10.0F);
        PaintActions.loadImageDefault(storyItem.getSmallImg(), holder.coverImage,
                new GranularRoundedCorners(dp10, dp10, 0.0F, 0.0F));
        StoryProgress storyProgress = StoryProgressManager.getInstance().getStoryProgress(storyItem.getId());
        // Without a progress record this row gets no progress, badge or gift-icon update.
        if (storyProgress != null) {
            int count = storyItem.getCount();
            // The total comes from the story itself, while the done ids come from the stored
            // progress.
            holder.bindProgress(storyProgress.getDoneSourceIds(), count);
            holder.bindFlame(storyItem, storyProgress);
        }
    }

    public void setListener(ResultCallback<StoryItem> listener) {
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
            bindItem((ItemViewHolder) holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(BaseApplication.cur().getMainAct())
                .inflate(R.layout.kj0444749443, parent, false);
        final ItemViewHolder holder = new ItemViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (listener == null) {
                    return;
                }
                // Position is read at tap time; it is -1 while a layout is pending, which fails
                // the range check.
                int position = holder.getAdapterPosition();
                if (items != null && position >= 0 && position < items.size()) {
                    listener.onResult(items.get(position));
                }
            }
        });
        return holder;
    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleText;
        private final ImageView coverImage;
        private final TextView progressText;
        private final ProgressBar progressBar;
        private final View diamNumLayout;
        private final TextView diamNumText;
        private final View diamUnlock;
        private final ImageView diamRare;
        private final View giftIcon;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.story_item_title);
            coverImage = itemView.findViewById(R.id.story_item_iv);
            progressText = itemView.findViewById(R.id.story_item_g_progress_tv);
            progressBar = itemView.findViewById(R.id.story_item_g_progress);
            diamNumLayout = itemView.findViewById(R.id.story_diam_num_ll);
            diamNumText = itemView.findViewById(R.id.story_diam_num_tv);
            diamUnlock = itemView.findViewById(R.id.story_diam_unlock);
            diamRare = itemView.findViewById(R.id.story_diam_rare);
            giftIcon = itemView.findViewById(R.id.story_item_gift_iv);
            // The first gift-icon state comes from config; bindFlame later sets it from the
            // story's flame name whenever a progress record exists.
            if (AppConfig.isGiftIconEnabled()) {
                giftIcon.setVisibility(View.VISIBLE);
            } else {
                giftIcon.setVisibility(View.GONE);
            }

        }

        public void bindFlame(StoryItem storyItem, StoryProgress progress) {
            // Counts the story's sources still locked under this progress; any positive count is
            // shown as a number in the diamond badge.
            int flameCnt = StoryProgressManager.getInstance().countLockedSources(progress, storyItem);
            if (flameCnt > 0) {
                //钻石解锁
                diamUnlock.setVisibility(View.GONE);
                diamNumLayout.setVisibility(View.VISIBLE);
                diamNumText.setVisibility(View.VISIBLE);
                diamNumText.setText(String.valueOf(flameCnt));
            } else {
                //未完成
                diamUnlock.setVisibility(View.GONE);
                diamNumLayout.setVisibility(View.GONE);
                diamNumText.setVisibility(View.GONE);
            }
            // A non-empty flame name shows the gift icon, and a null or empty one hides it.
            if (!TextUtils.isEmpty(storyItem.getFlameName())) {
                giftIcon.setVisibility(View.VISIBLE);
            } else {
                giftIcon.setVisibility(View.GONE);
            }
            // The rare badge and the unlock view are hidden in every case.
            diamRare.setVisibility(View.GONE);
        }

        public void bindProgress(ArrayList<Integer> sourceIds, int totalCount) {
            // The done count is the number of finished source ids. For example, 3 of 8 shows "3/8"
            // and sets the bar to 3*100/8 = 37 with integer division; totalCount has to be
            // non-zero on this branch.
            if (sourceIds != null && !sourceIds.isEmpty()) {
                progressText.setText(sourceIds.size() + "/" + totalCount);
                progressBar.setProgress(sourceIds.size() * 100 / totalCount);

            } else {
                // Null or empty ids show a done count of 0 and an empty bar, and the total is
                // still shown.
                progressText.setText("0/" + totalCount);
                progressBar.setProgress(0);
            }
        }
    }

}
