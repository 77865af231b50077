/*
 * Shows one row per story in a RecyclerView, with a translated title, a cover image with
 * top-rounded corners, a progress bar with a done/total count, and a gift icon. Progress comes
 * from the StoryProgressManager singleton by story id. Whether the gift icon shows comes from
 * FlameManager2's unlock check on the story's flame name. Clicking a row sends its StoryItem to
 * resultListener.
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
import com.myproject.paintcore.bean.story.StoryProgress;
import com.myproject.paintcore.bean.story.StoryItem;

import java.util.ArrayList;

import game.sdk.bridge.ResultCallback;

import achievement.FlameManager2;
import achievement.LocalizedImages;
import achievement.StoryProgressManager;

import app.bitmap.PaintActions;

public class StoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference, not copied; null means zero rows.
     */
    private final ArrayList<StoryItem> items;
    private ResultCallback<StoryItem> resultListener;

    public StoryAdapter(ArrayList<StoryItem> datas) {
        items = datas;
    }

    public void setResultListener(ResultCallback<StoryItem> listener) {
        this.resultListener = listener;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            bindItem((ItemViewHolder) holder, position);
        }
    }

    private void bindItem(ItemViewHolder holder, int position) {
        if (items != null && !items.isEmpty()) {
            StoryItem info = items.get(position);
            holder.getTitle().setText(LocalizedImages.getInstance()
                    .translate(info.getStoryName()));
            // Only the two top corners are rounded, by the dp_16_app_dbt dimension; the bottom
            // corners are square.
            int _16_dp = BaseApplication.cur().getResources().getDimensionPixelSize(R.dimen.dp_16_app_dbt);
            PaintActions.loadImageDefault(info.getSmallImg(),
                    holder.getIcon(),new GranularRoundedCorners(_16_dp,_16_dp,
                            0, 0));
            StoryProgress story = StoryProgressManager.getInstance().getStoryProgress(
                    info.getId());
            // With no progress record bindProgress is skipped, so the progress text, bar and gift
            // icon stay as the recycled holder last set them.
            if (story != null) {
                int total = info.getCount();
                holder.bindProgress(info, story.getDoneSourceIds(), total);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(BaseApplication.cur().getMainAct()).inflate(R.layout.kj1806574312, parent, false);
        final ItemViewHolder holder = new ItemViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked first, so clicks before setResultListener do nothing; a
                // position of -1 or one out of range is ignored.
                if (resultListener != null) {
                    int pos = holder.getAdapterPosition();
                    if (items != null && pos >= 0 && pos < items.size()) {
                        resultListener.onResult(items.get(pos));
                    }
                }
            }
        });
        return holder;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final ImageView icon;
        private final TextView progressText;
        private final ProgressBar progressBar;
        private final View giftIcon;

        public TextView getTitle() {
            return title;
        }

        public ImageView getIcon() {
            return icon;
        }

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.story_item_title);
            this.icon = itemView.findViewById(R.id.story_item_iv);
            this.progressText = itemView.findViewById(R.id.story_item_g_progress_tv);
            this.progressBar = itemView.findViewById(R.id.story_item_g_progress);
            this.giftIcon = itemView.findViewById(R.id.story_item_gift_iv); // 获取礼物图标
        }

        /**
         * Called only when a progress record exists; doneIds holds the ids already finished, and
         * its size is the done count.
         */
        public void bindProgress(StoryItem info, ArrayList<Integer> doneIds, int total) {
            if (giftIcon != null) {
                // The icon is hidden when the flame is unlocked or the name is empty, and shown
                // otherwise; the unlock check runs before the empty check, so it is also called
                // with an empty name.
                if (FlameManager2.getInstance().isUnlockedByName(info.getFlameName()) || TextUtils.isEmpty(info.getFlameName())) {
                    giftIcon.setVisibility(View.GONE);
                } else {
                    giftIcon.setVisibility(View.VISIBLE);
                }
            }
            if (doneIds != null && !doneIds.isEmpty()) {
                int donSize = doneIds.size();
                progressText.setText(donSize + "/" + total);
                // Integer math cuts the result down, so 3 of 8 gives 300 / 8 = 37; a total of 0
                // here throws ArithmeticException, so total must be positive when any id is done.
                int p = donSize * 100 / total;
                progressBar.setProgress(p);
            } else {
                // A null or empty list shows 0 without dividing, so a total of 0 just shows "0/0".
                progressText.setText(0 + "/" + total);
                progressBar.setProgress(0);
            }
        }
    }
}
