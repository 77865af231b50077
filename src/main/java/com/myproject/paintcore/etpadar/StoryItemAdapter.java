/*
 * Shows StoryItem entries in a RecyclerView, each with a translated title and a cover image.
 * onCreateViewHolder inflates each row and attaches a click handler that passes the item at the
 * holder's current position to the ResultCallback. onBindViewHolder hands the position to
 * bindItem, which fills in the holder's views. Every row uses the same view type.
 */
package com.myproject.paintcore.etpadar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.bean.story.StoryItem;

import java.util.ArrayList;

import game.sdk.bridge.ResultCallback;

import achievement.LocalizedImages;

import app.bitmap.PaintActions;

public class StoryItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<StoryItem> items;
    /**
     * Stays null until setListener is called, and clicks are ignored while it is null.
     */
    private ResultCallback<StoryItem> listener;

    public StoryItemAdapter(ArrayList<StoryItem> items) {
        this.items = items;
    }

    public void setListener(ResultCallback<StoryItem> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // Only ItemViewHolder rows are filled in; any other holder is left as it is.
            bindItem(((ItemViewHolder) holder), position);
        }
    }

    private void bindItem(ItemViewHolder holder, int position) {
        // Guards against a null or emptied list before indexing into it.
        if (items != null && !items.isEmpty()) {
            StoryItem storyItem = items.get(position);
            holder.titleView.setText(LocalizedImages.getInstance().translate(storyItem.getStoryName()));
            // The cover's top-left and top-right corners are rounded by the dp_10_app_dbt
            // dimension, and the bottom corners stay square.
            PaintActions.loadImageDefault(storyItem.getSurfacePlot(), holder.coverView, new GranularRoundedCorners(BaseApplication.cur().getResources().getDimensionPixelSize(R.dimen.dp_10_app_dbt), BaseApplication.cur().getResources().getDimensionPixelSize(R.dimen.dp_10_app_dbt), 0.0F, 0.0F));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater comes from the application's main activity, not from the parent's context.
        LayoutInflater inflater = LayoutInflater.from(BaseApplication.cur().getMainAct());
        View itemView = inflater.inflate(R.layout.item_story, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(itemView);
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position is read at click time. It is -1 once the row is unbound, and
                    // the range check below rejects that.
                    int pos = itemViewHolder.getAdapterPosition();
                    if (items != null && pos >= 0 && pos < items.size()) {
                        listener.onResult(items.get(pos));
                    }
                }
            }

        });
        return itemViewHolder;
    }

    /**
     * The adapter reads both fields directly, which the nesting allows even though the fields are
     * private.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private final ImageView coverView;
        private final TextView titleView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.story_item_title_tv);
            coverView = (ImageView) itemView.findViewById(R.id.story_item_iv);
        }

    }

}
