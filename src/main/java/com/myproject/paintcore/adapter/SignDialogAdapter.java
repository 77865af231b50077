/*
 * Fills a sign-in dialog's list with one row per DailySignItem and forwards taps on a row to the
 * listener given in the constructor. Each row's bind receives the position as well as the item, so
 * the first row gets its own background and the rest share another. The top text shows the item's
 * day through the day format string, and the bottom text shows a hint formatted with 1. The check
 * view appears only for signed items.
 */
package com.myproject.paintcore.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.bitmap.StringFormatter;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.bean.bonus.DailySignItem;

import java.util.ArrayList;

import game.sdk.bridge.ResultCallback;

/**
 * Lists daily sign-in days. Items and listener may be null, and every read below checks them before
 * use.
 */
public class SignDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<DailySignItem> items;
    private ResultCallback<DailySignItem> listener;

    public SignDialogAdapter(ArrayList<DailySignItem> items, ResultCallback<DailySignItem> listener) {
        this.items = items;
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
            // RecyclerView only binds positions below getItemCount, so get(position) stays in
            // range; the emptiness check mainly guards the null list.
            if (items != null && !items.isEmpty()) {
                DailySignItem checkInAward = items.get(position);
                ((ItemViewHolder) holder).bind(checkInAward, position);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(BaseApplication.cur().getMainAct()).inflate(R.layout.kj01304259696, parent, false);
        final ItemViewHolder holder = new ItemViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is taken when the tap happens, so a reused holder reports the row
                // it shows now; NO_POSITION (-1) is rejected by the index >= 0 check.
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
        private final View background;
        private final TextView topText;
        private final TextView bottomText;
        private final ImageView midImage;
        private final View midOkImage;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.bg_cl);
            topText = itemView.findViewById(R.id.top_tv);
            bottomText = itemView.findViewById(R.id.bottom_tv);
            midImage = itemView.findViewById(R.id.mid_iv);
            midOkImage = itemView.findViewById(R.id.mid_ok_iv);
        }

        public void bind(DailySignItem info, int index) {
            // index is the adapter position, not a day number: if the list starts at day 3, that
            // day's row still gets the first-row background.
            if (index == 0){
                background.setBackgroundResource(R.mipmap.kj45170895);
            } else {
                background.setBackgroundResource(R.mipmap.kj188271204);
            }
            String day = BaseApplication.cur().getResources().getString(R.string.projet_str_day_d);
            // For example, a getDay() of 4 is formatted into the day_d string with 4.
            day = StringFormatter.formatIntArg(day, info.getDay());

            topText.setText(day);


            String str2 = BaseApplication.cur().getResources().getString(R.string.projet_str_Hint2);
            str2 = StringFormatter.formatIntArg(str2, 1);
            bottomText.setText(str2);

            // Visibility is set in both cases, so a recycled row never keeps a check view from a
            // signed item.
            if (info.isSignState()) {
                midOkImage.setVisibility(View.VISIBLE);
            } else {
                midOkImage.setVisibility(View.GONE);
            }

        }
    }
}
