/*
 * Lists the color swatches of one ColorGroupBean in a RecyclerView with a fixed item width.
 * setData copies the group's child colors and refreshes the list. onBindViewHolder has each
 * ViewHolder paint its swatch, show the group's icon style and mark the color that
 * ColorPickerManager reports as current, recording that row in selectedPosition. Taps are
 * debounced through AppUtils and passed to the OnItemClickListener with the row index and its
 * bean.
 */
package com.myproject.paintcore.app.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.ColorGroupBean;

import java.util.ArrayList;

import app.bitmap.AppUtils;
import app.bitmap.ImageLoader;
import app.colors.ColorPickerManager;

import listener.OnItemClickListener;

public class ColorInfoAdapter extends RecyclerView.Adapter<ColorInfoAdapter.ViewHolder> {
    /**
     * This width is forced onto each row's layout params in the ViewHolder constructor.
     */
    private final int itemWidth;
    /**
     * It is updated only when a row whose color is current gets bound, and nothing here clears it.
     * After the current color changes, it keeps the old index until the new row is bound.
     */
    public int selectedPosition;
    /**
     * The group is kept for its colorType, which decides the icon style of every row.
     */
    private ColorGroupBean colorGroup;
    private ArrayList<ColorGroupBean.ColorInfoItemBean> beans = new ArrayList<>();
    private OnItemClickListener<ColorGroupBean.ColorInfoItemBean> listener;

    // 构造器
    public ColorInfoAdapter(int width) {
        this.itemWidth = width;
    }

    // 设置监听器
    public void setListener(OnItemClickListener<ColorGroupBean.ColorInfoItemBean> listener) {
        this.listener = listener;
    }

    // 设置数据
    public void setData(ColorGroupBean colorGroup) {
        // The group and its childenColors must be non-null. Clearing first means the list is
        // replaced, not appended.
        this.colorGroup = colorGroup;
        beans.clear();
        beans.addAll(colorGroup.childenColors);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ColorGroupBean.ColorInfoItemBean itemBean = beans.get(position);
        // A null entry or a missing group leaves the holder as it was, with its earlier visuals
        // and click handler.
        if (itemBean != null && colorGroup != null) {
            if (holder.bindColor(colorGroup, itemBean)) {
                selectedPosition = position;
            }
            holder.bindListener(colorGroup, itemBean, position, listener);
        }
    }

    @Override
    public int getItemCount() {
        return beans == null ? 0 : beans.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated with the main activity's context rather than the parent's.
        View view = LayoutInflater.from(BaseApplication.cur().getMainAct())
                .inflate(R.layout.kj01394838739, parent, false);
        return new ViewHolder(view, viewType, itemWidth);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final View background;
        private final View selectView;
        private final ImageView icon;

        public ViewHolder(@NonNull View itemView, int viewType, int itemWidth) {
            super(itemView);
            // This uses the layout params the inflater built from the parent, and the width
            // overrides whatever the layout file set.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = itemWidth;
            itemView.setLayoutParams(layoutParams);
            background = itemView.findViewById(R.id.center_bg_v);
            selectView = itemView.findViewById(R.id.center_select_v);
            icon = itemView.findViewById(R.id.shangfeng_iv);
        }

        public void bindListener(ColorGroupBean colorGroupBean, ColorGroupBean.ColorInfoItemBean bean, int pos, OnItemClickListener<ColorGroupBean.ColorInfoItemBean> listener) {
            // A new listener is set on each bind so that it carries this row's position and bean.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isActionDebounced()) {
                        return;
                    }
                    if (listener != null) {
                        listener.onItemClick(pos, bean);
                    }
                }
            });
        }

        public boolean bindColor(ColorGroupBean colorGroupBean, ColorGroupBean.ColorInfoItemBean bean) {
            if (!TextUtils.isEmpty(bean.childColor)) {
                // A comma list becomes a diagonal gradient from top-left to bottom-right, so
                // "#FF0000,#0000FF" gives a red-to-blue blend. Color.parseColor throws
                // IllegalArgumentException for any entry it cannot parse, including an entry with
                // a space after the comma.
                if (bean.childColor.contains(",")) {
                    String[] colors = bean.childColor.split(",");
                    int[] intColors = new int[colors.length];
                    for (int i = 0; i < colors.length; i++) {
                        intColors[i] = Color.parseColor(colors[i]);
                    }
                    GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, intColors);
                    background.setBackground(gradientDrawable);
                } else {
                    background.setBackgroundColor(Color.parseColor(bean.childColor));
                }
            } else {
                // An empty or null color shows a white swatch.
                background.setBackgroundColor(Color.WHITE);
            }
            // Type 2 shows a fixed icon, type 4 shows a small version of the bean's shape image,
            // and any other type hides the icon.
            if (colorGroupBean.colorType == 2) {
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(R.mipmap.kj01107480824);
            } else if (colorGroupBean.colorType == 4) {
                icon.setVisibility(View.VISIBLE);
                String smallShape = ColorPickerManager.getInstance().toSmallImageName(bean.shapePath);
                ImageLoader.loadImageBasic(icon, smallShape);
            } else {
                icon.setVisibility(View.GONE);
            }
            // The return value tells onBindViewHolder whether this row is the selected one.
            if (ColorPickerManager.getInstance().isCurrentColor(bean)) {
                selectView.setVisibility(View.VISIBLE);
                return true;
            } else {
                selectView.setVisibility(View.GONE);
            }
            return false;
        }
    }
}
