/*
 * Shows one row per reward task in a RecyclerView, using one layout and one view type. Each row
 * shows a localized title, a completion bar with a done/total count, and a button whose look
 * follows the task's claim state, plus a red dot when it can be claimed. Clicking a row sends its
 * TaskItem to resultListener, which is looked up when the click happens.
 */
package com.myproject.paintcore.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import utils.StringResUtils;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.bean.bonus.TaskItem;

import java.util.ArrayList;

import game.sdk.bridge.ResultCallback;

public class RewardTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, not copied; null means zero rows.
     */
    private final ArrayList<TaskItem> items;

    public RewardTaskAdapter(ArrayList<TaskItem> items) {
        this.items = items;
    }

    private ResultCallback<TaskItem> resultListener;

    public void setResultListener(ResultCallback<TaskItem> listener) {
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
        // Only one view type exists, so every holder is an ItemViewHolder.
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            if (items != null && !items.isEmpty()) {
                TaskItem info = items.get(position);
                ((ItemViewHolder) holder).bind(info);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        final View view = LayoutInflater.from(BaseApplication.cur().getMainAct())
                .inflate(R.layout.kj672238743, parent, false);
        final ItemViewHolder holder = new ItemViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is -1 for rows being removed or laid out, and the bounds
                // check drops such clicks.
                int pos = holder.getAdapterPosition();
                if (items != null && pos >= 0 && pos < items.size()) {
                    if (resultListener != null) {
                        resultListener.onResult(items.get(pos));
                    }
                }
            }
        });
        return holder;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final ProgressBar progress;
        private final TextView number;
        private final TextView buttonText;
        private final View button;
        //红色提示点
        private final View redTip;


        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.chenjiu_des_item_title);
            this.progress = itemView.findViewById(R.id.chenjiu_des_item_progress);
            this.number = itemView.findViewById(R.id.chenjiu_des_item_number);
            this.button = itemView.findViewById(R.id.chenjiu_des_item_btn_ll);
            this.buttonText = itemView.findViewById(R.id.chenjiu_des_item_btn_tv);
            this.redTip = itemView.findViewById(R.id.red_tip_iv);
        }

        public void bind(TaskItem info) {

            //标题名字
            title.setText(StringResUtils.getStringByName(BaseApplication.cur(), info.getName()));

            //进度完成情况
            int donePercent = 0;
            int completeNuber = info.getCompleteCount();
            int completePregress = info.getHasDoneCount();
            // Float division keeps the fraction, so 3 done of 8 gives 37.5 and shows 37. A total
            // of 0 gives Infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
            donePercent = (int) ((completePregress / (completeNuber * 1f)) * 100);
            progress.setProgress(donePercent);
            number.setText(completePregress + "/" + completeNuber);
            // 可领取
            redTip.setVisibility(View.GONE);
            // State 1 is claimable and 2 is claimed; any other value falls into the last branch.
            // Each branch sets the enabled flag, background, text and colour, so nothing carries
            // over from a recycled row.
            if (info.getGetState() == 1) {
                button.setEnabled(true);
                button.setBackgroundResource(R.drawable.kj189625284);
                buttonText.setText(R.string.projet_str_get);
                buttonText.setTextColor(BaseApplication.cur().getResources().getColor(R.color.white));
                redTip.setVisibility(View.VISIBLE);
                // 已领取
            }else  if (info.getGetState() == 2) {
                button.setEnabled(false);
                button.setBackgroundResource(R.drawable.kj01288342639);
                buttonText.setText(R.string.projet_str_Claimed);
                buttonText.setTextColor(BaseApplication.cur().getResources().getColor(R.color.white));
                //GO
            }else {
                button.setEnabled(false);
                button.setBackgroundResource(R.drawable.kj2138707134);
                buttonText.setText(R.string.projet_str_Go);
                buttonText.setTextColor(BaseApplication.cur().getResources().getColor(R.color.color_bg_5));
            }
        }
    }


}
