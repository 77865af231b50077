package app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.myproject.paintcore.R;

import java.util.List;

import app.bitmap.AppUtils;
import app.bitmap.ImageLoader;
import game.sdk.bridge.ResultCallback;
import theme.model.ItemEntry;

/**
 * Avatar grid of EditProfileDialog. A default avatar shows the image at its path; the custom entry
 * shows the picked image (its label) once there is one, else its icon resource. The highlighted
 * position gets a border; a tap reports the position to the listener.
 */
public class ItemEntryAdapter extends RecyclerView.Adapter<ItemEntryAdapter.AvatarHolder> {
    private final List<ItemEntry> items;
    private ResultCallback<Integer> listener;
    private int selectedPosition = RecyclerView.NO_POSITION;

    public ItemEntryAdapter(List<ItemEntry> items) {
        this.items = items;
    }

    public void setListener(ResultCallback<Integer> listener) {
        this.listener = listener;
    }

    /**
     * Only stores the index; the caller refreshes the list.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public AvatarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.h4_item_avatar, parent, false);
        return new AvatarHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AvatarHolder holder, int position) {
        ItemEntry item = items.get(position);
        holder.bind(item, position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            if (AppUtils.isActionDebounced()) {
                return;
            }
            if (listener != null) {
                listener.onResult(holder.getAdapterPosition());
            }
        });
    }

    static class AvatarHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final View border;

        AvatarHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.h4_avatar_iv);
            border = itemView.findViewById(R.id.h4_avatar_border);
        }

        void bind(ItemEntry item, boolean highlighted) {
            border.setVisibility(highlighted ? View.VISIBLE : View.INVISIBLE);
            if (item.selected) {
                if (item.label != null && !item.label.isEmpty()) {
                    ImageLoader.loadCenterCrop(image, item.label);
                } else if (item.resId != null) {
                    image.setImageResource(item.resId);
                }
            } else {
                ImageLoader.loadCenterCrop(image, item.path);
            }
        }
    }
}
