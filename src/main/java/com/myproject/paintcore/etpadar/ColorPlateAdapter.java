/*
 * Shows PlateItem entries as selectable plates, each drawing its color and painted share in a
 * PlateProgressView, its group number, and a gift icon when flagged. Selection is kept both in
 * each PlateItem's selected flag and in selectedPosition. A tap notifies the external
 * OnPlateItemClickListener, then marks that plate alone as selected and redraws the whole list.
 * Because getItemViewType returns 1 for the selected plate, that redraw can create holders from a
 * different layout, which onCreateViewHolder chooses together with AppUtils.isAvailable().
 */
package com.myproject.paintcore.etpadar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.bitmap.AppUtils;

import com.myproject.paintcore.R;
import com.myproject.paintcore.model.PlateItem;
import com.myproject.paintcore.customview.PlateProgressView;

import java.util.List;

public class ColorPlateAdapter extends RecyclerView.Adapter<ColorPlateAdapter.PlateViewHolder> {

    private List<PlateItem> plates;
    private Context context;
    private OnPlateItemClickListener clickListener;
    /**
     * Starts at 0 without any PlateItem flag being set to match; selectPosition is the only method
     * that changes the index and the flags together.
     */
    private int selectedPosition = 0;

    public ColorPlateAdapter(Context context, List<PlateItem> plates) {
        this.context = context;
        this.plates = plates;

    }

    /**
     * Sets the selected flag on exactly one plate, or on none if position is out of range, then
     * rebuilds every row, since the view type of both the old and the new selection changes.
     */
    private void selectPosition(int position) {
        for (int i = 0; i < plates.size(); i++) {
            plates.get(i).setSelected(i == position);
            selectedPosition = position;
        }
        notifyDataSetChanged();
    }

    static class PlateViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout containerLayout;
        private RelativeLayout bgLayout;
        private TextView numberText;
        private PlateProgressView progressView;
        private ImageView giftImage;
        private ImageView whiteImage;

        public PlateViewHolder(@NonNull View itemView) {
            super(itemView);

            this.containerLayout = (ConstraintLayout) itemView.findViewById(R.id.ll_plate_container);
            this.bgLayout = (RelativeLayout) itemView.findViewById(R.id.rl_plate_bg);
            this.numberText = (TextView) itemView.findViewById(R.id.tv_number);
            this.progressView = (PlateProgressView) itemView.findViewById(R.id.color_plate_progress);
            this.giftImage = (ImageView) itemView.findViewById(R.id.iv_gift);
            this.whiteImage = (ImageView) itemView.findViewById(R.id.iv_for_white);
        }

        public static ConstraintLayout getContainer(PlateViewHolder holder) {
            return holder.containerLayout;
        }

        public static ImageView getWhiteImage(PlateViewHolder holder) {
            return holder.whiteImage;
        }

        public static TextView getNumberText(PlateViewHolder holder) {
            return holder.numberText;
        }

        public static PlateProgressView getProgressView(PlateViewHolder holder) {
            return holder.progressView;
        }

        public static RelativeLayout getBgLayout(PlateViewHolder holder) {
            return holder.bgLayout;
        }

        public static ImageView getGiftImage(PlateViewHolder holder) {
            return holder.giftImage;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final PlateViewHolder holder, final int position) {
        PlateItem itemData = this.plates.get(position);
        if (itemData.isSelected()) {
            PlateViewHolder.getBgLayout(holder).setSelected(true);
        } else {
            PlateViewHolder.getBgLayout(holder).setSelected(false);
        }

        if (itemData.isGift()) {
            PlateViewHolder.getGiftImage(holder).setVisibility(View.VISIBLE);
        } else {
            PlateViewHolder.getGiftImage(holder).setVisibility(View.GONE);
        }

        // A stored color of 0 is replaced by -1, which is opaque white (Color.WHITE), so an unset
        // color is drawn white and gets the near-white styling.
        int colorInt = itemData.getOriginColor();
        if (colorInt == 0) {
            colorInt = -1;
        }

        // Light plates show the extra white image and a gray number. Other plates hide that image
        // with INVISIBLE, which keeps its layout space, and use a white number.
        if (isNearWhite(colorInt)) {
            PlateViewHolder.getWhiteImage(holder).setVisibility(View.VISIBLE);
            PlateViewHolder.getNumberText(holder).setTextColor(Color.GRAY);
        } else {
            PlateViewHolder.getWhiteImage(holder).setVisibility(View.INVISIBLE);
            PlateViewHolder.getNumberText(holder).setTextColor(Color.WHITE);
        }

        PlateViewHolder.getProgressView(holder).setBgColor(colorInt);
        // Percent painted. The product is cast to float before dividing, so the fraction is kept;
        // e.g. total 200 and unpainted 50 give (150 * 100) / 200 = 75.0.
        float progress = (float) ((itemData.getTotalSize() - itemData.getUnPaintSize()) * 100) / itemData.getTotalSize();
        PlateViewHolder.getProgressView(holder).setPercentage(progress);
        PlateViewHolder.getNumberText(holder).setText(String.valueOf(itemData.getGroup()));
        // The listener runs before the selection moves, so inside it getSelectedPosition still
        // returns the previous plate. The position it reports is the one from this bind.
        PlateViewHolder.getContainer(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ColorPlateAdapter.getClickListener(ColorPlateAdapter.this) != null) {
                    ColorPlateAdapter.getClickListener(ColorPlateAdapter.this).onItemClick(v, position);
                }

                ColorPlateAdapter.selectPositionStatic(ColorPlateAdapter.this, position);

            }
        });
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * Only changes the stored index. No PlateItem flag is updated and no redraw is requested, so
     * the highlighted plate stays where it was.
     */
    public void setSelectedPosition(int pos) {
        this.selectedPosition = pos;
    }

    public interface OnPlateItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return plates == null ? 0 : plates.size();
    }

    /**
     * Item ids are just positions, so an id follows the slot, not the plate.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Type 1 marks the selected plate and type 0 every other one; onCreateViewHolder uses it to
     * choose the layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (plates.get(position).isSelected()) {
            return 1;
        }

        return 0;
    }

    public void setOnPlateItemClickListener(OnPlateItemClickListener listener) {
        this.clickListener = listener;
    }

    @NonNull
    @Override
    public PlateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // When the adapter was built with an Activity, whichever view holds focus in it loses
        // focus each time a holder is created.
        if (null != context) {
            if (context instanceof android.app.Activity) {
                View currentFocus = ((Activity) context).getCurrentFocus();
                if (null != currentFocus) {
                    currentFocus.clearFocus();
                }
            }
        }

        View view;
        if (viewType == 1) {
            if (AppUtils.isAvailable()) {
                view = LayoutInflater.from(context).inflate(R.layout.kj843104018, parent, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.kj1828263826, parent, false);
            }
        } else {
            if (AppUtils.isAvailable()) {
                view = LayoutInflater.from(context).inflate(R.layout.kj1106270033, parent, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.kj451279731, parent, false);
            }
        }

        return new PlateViewHolder(view);
    }

    // A color counts as near-white when each channel is within 30 of white
    private boolean isNearWhite(int color) {
        // Alpha is ignored and only red, green and blue are compared. For example, (230, 240, 250)
        // differs by 25, 15 and 5 and counts as near-white, while a red of 225 differs by 30 and
        // fails the strict check.
        int diffR = Color.red(color) - Color.red(Color.WHITE);
        int diffG = Color.green(color) - Color.green(Color.WHITE);
        int diffB = Color.blue(color) - Color.blue(Color.WHITE);
        return Math.abs(diffR) < 30 && Math.abs(diffG) < 30 && Math.abs(diffB) < 30;
    }


    public static OnPlateItemClickListener getClickListener(ColorPlateAdapter adapter) {
        return adapter.clickListener;
    }


    /**
     * Static entry point used by the click handler; it runs the same selection update as a direct
     * tap.
     */
    public static void selectPositionStatic(ColorPlateAdapter adapter, int pos) {
        adapter.selectPosition(pos);
    }
}
