/*
 * Shows a list of TabOption entries as prop buttons, each with an image and a hint label under it.
 * onBindViewHolder sets the image and selected state from each item, picks the hint text, and
 * wires a click that runs selectPosition only when a listener is set. selectPosition flips the
 * tapped item's selection, clears every other item, passes taps on positions 0 and 1 to the
 * listener, and redraws the whole list. The list given to the constructor is held and changed in
 * place, so the caller sees the new selected flags.
 */
package com.myproject.paintcore.etpadar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.myproject.paintcore.R;
import com.myproject.paintcore.bean.TabOption;

import java.util.List;

import achievement.FlameManager;

import app.bitmap.AppConfig;
import app.bitmap.AppUtils;

public class ColorPropAdapter extends RecyclerView.Adapter<ColorPropAdapter.ColorPropPlateViewHolder> {

    /**
     * Stays null until setListener is called, and while it is null taps change nothing.
     */
    private OnPropSelectListener listener;
    private Context context;
    /**
     * The same list the caller passed in, so selection changes made here are visible to the
     * caller.
     */
    private List<TabOption> items;

    public ColorPropAdapter(Context context , List<TabOption> items) {
      super(); this.context = context;  this.items = items;
     }

    public interface OnPropSelectListener{void onPropSelected(int position, TabOption item);}
    public void setListener(OnPropSelectListener pl) {
        this.listener = pl;
    }

    @Override
    public void onBindViewHolder(@NonNull ColorPropPlateViewHolder vh, @SuppressLint("RecyclerView") final int position) {
        // Position is assumed to be within bounds
        TabOption plateItem = items.get(position);

        vh.getPlateButton().setImageResource(plateItem.getImgId());
        vh.getPlateButton().setSelected(plateItem.isSelected());

        // The size is reset to 10sp on every bind because holders are reused and the "+" case
        // below raises it to 16sp.
        vh.getHintText().setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // When both AppUtils flags are true the hint is hidden; INVISIBLE still keeps its space in
        // the layout.
        if (AppUtils.isDebounced() && AppUtils.isVibrationEnabled()){
            vh.getHintText().setVisibility(View.INVISIBLE);
        }else {
        vh.getHintText().setVisibility(View.VISIBLE);

        // A text value of 0 shows an offer instead of a number. For example, with 50 diamonds and
        // ads enabled the label is "+" at 16sp, while 49 diamonds gives "AD".
        if (plateItem.getText()==0) {
            boolean canDiamondsEnough = FlameManager.getInstance().getDiamondCount()>= 50;
            boolean canAdUse = canDiamondsEnough && AppConfig.isShowAd();
            if (canAdUse) {
                vh.getHintText().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                vh.getHintText().setText("+");
            }else{
                vh.getHintText().setText("AD");
            }
         }else {
            // Any non-zero value is shown as its number.
            vh.getHintText().setText(String.valueOf(plateItem.getText()));
        }
        }

        vh.getPlateButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    // Uses the position captured when this row was bound.
                    selectPosition(position);
                }
            }
        });

    }

    private void selectPosition(int posParam) {
        TabOption tag = items.get(posParam);
        int num = tag.getText();
        // 首先遍历该位置 选中与否的切换
        for (int i = 0; i < items.size(); i++) {
            // Every other item is cleared, and when the tapped item's value is 0 or less it is
            // cleared too. For example, tapping a selected item with value 3 deselects it, while
            // tapping an item with value 0 leaves nothing selected.
            if (i != posParam || num<=0) {
                items.get(i).setSelected(false);
            } else {
                boolean selectState = items.get(i).isSelected();
                items.get(i).setSelected(!selectState);
            }
        }
        // position 2 is not forwarded to the listener
        if (posParam==0) {
            listener.onPropSelected(0, tag);
        }else if (posParam==1) {
            listener.onPropSelected(1, tag);
        }else if (posParam!=2) {
            // Positions above 2 only write a debug log.
            Log.d("Etpadaporprolocr","changeSelectedState: position exception");
        }

        // The whole list is redrawn because any row's selected state may have changed.
        ColorPropAdapter.this.notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ColorPropPlateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_color_prop, parent, false);
        return new ColorPropPlateViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items == null ? 0 : items.size();
    }


    /**
     * Holds the button and hint label found once per inflated row, so binding does not repeat the
     * view lookups.
     */
    static class ColorPropPlateViewHolder extends RecyclerView.ViewHolder {
        private ImageButton plateButton;
        private TextView hintText;
        public ColorPropPlateViewHolder(@NonNull View itemView) {
            super(itemView);
            plateButton = (ImageButton) itemView.findViewById(R.id.ib_projet_str_remind);
            hintText = (TextView) itemView.findViewById(R.id.tv_below_ib_remind);
        }

        public ImageButton getPlateButton() {
            return plateButton;
        }

        public TextView getHintText() {
            return hintText;
        }
    }
}
