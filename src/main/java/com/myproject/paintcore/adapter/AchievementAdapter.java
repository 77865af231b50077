/*
 * Shows one row per achievement task in a RecyclerView, with a single layout and a single view
 * type. On binding, each row asks the AchievementManager singleton for the task's progress record,
 * its current stage and its current subtask. It then fills in the reward counts, the cover image,
 * the title, the description, the progress bar and a row of small per-level images. Clicking the
 * whole row sends the task to resultListener. Clicking a level image sends the task, step and
 * level to the ClickThrottle that was passed into bind.
 */
package com.myproject.paintcore.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.achievement.AchieveLevel;
import com.myproject.paintcore.model.achievement.AchieveProgress;
import com.myproject.paintcore.model.achieve.AchieveStep;
import com.myproject.paintcore.model.achievement.AchieveTask;

import common.PaintListener;

import java.util.ArrayList;

import callback.ClickThrottle;
import game.sdk.bridge.ResultCallback;

import achievement.AchievementManager;

import app.bitmap.ImageLoader;

import app.paint.debug.DensityUtils;
import utils.StringResUtils;

//------Achievement
public class AchievementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, not copied, so the caller's later changes show after a notify call; a
     * null list is allowed and gives zero rows.
     */
    private final ArrayList<AchieveTask> items;
    /**
     * Handed to each row in bind and captured by that row's level-image handlers, so setting it
     * later only reaches rows bound after the change.
     */
    private ClickThrottle<AchieveTask, AchieveStep, AchieveLevel> clickListener;

    public AchievementAdapter(ArrayList<AchieveTask> items) {
        this.items = items;
    }

    /**
     * Read when a click happens rather than when the holder is created, so it can be set or
     * replaced at any time.
     */
    private ResultCallback<AchieveTask> resultListener;

    public void setResultListener(ResultCallback<AchieveTask> listener) {
        this.resultListener = listener;
    }

    public void setClickListener(ClickThrottle<AchieveTask, AchieveStep, AchieveLevel> listener) {
        this.clickListener = listener;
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
        // Always type 1, and onCreateViewHolder always builds an ItemViewHolder, so the instanceof
        // check in onBindViewHolder always passes.
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            if (items != null && !items.isEmpty()) {
                AchieveTask info = items.get(position);
                ((ItemViewHolder) holder).bind(info, clickListener);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the main activity from BaseApplication instead of the parent's context;
        // attachToRoot is false because RecyclerView attaches the view itself.
        final View view = LayoutInflater.from(BaseApplication.cur().getMainAct())
                .inflate(R.layout.kj1994081600, parent, false);
        final ItemViewHolder holder = new ItemViewHolder(view);
        // Set up once per holder; the position is looked up when clicked, so a recycled holder
        // reports the task it shows now.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // getAdapterPosition returns -1 while a change is pending or after removal, and
                // those clicks are dropped here.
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

        private final ImageView icon;
        private final TextView title;
        private final TextView task;
        private final ProgressBar progress;
        private final TextView number;


        private final View line;
        private final LinearLayout levelLayout;

        private final View diamLayout;
        private final TextView diamNum;

        private final View tipLayout;
        private final TextView tipNum;


        private final View btnLayout;

        /**
         * The size of each level thumbnail (31 x 21 dp), turned into pixels once per holder and
         * used both for image loading and for layout params.
         */
        private final int itemWidth = DensityUtils.dp2px(BaseApplication.cur(), 31.0f);
        private final int itemHeight = DensityUtils.dp2px(BaseApplication.cur(), 21.0f);


        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.chenjiu_des_item_iv);
            this.title = itemView.findViewById(R.id.chenjiu_des_item_title);
            this.task = itemView.findViewById(R.id.chenjiu_des_item_task);
            this.progress = itemView.findViewById(R.id.chenjiu_des_item_progress);
            this.number = itemView.findViewById(R.id.chenjiu_des_item_number);
            this.btnLayout = itemView.findViewById(R.id.chenjiu_des_item_btn_ll);
            this.line = itemView.findViewById(R.id.chenjiu_des_item_line);
            this.levelLayout = itemView.findViewById(R.id.chenjiu_des_item_leve_ll);
            this.diamLayout = itemView.findViewById(R.id.chenjiu_des_item_diam_ll);
            this.diamNum = itemView.findViewById(R.id.chenjiu_des_item_diam_num);
            this.tipLayout = itemView.findViewById(R.id.chenjiu_des_item_tip_ll);
            this.tipNum = itemView.findViewById(R.id.chenjiu_des_item_tip_num);
        }

        public void bind(AchieveTask info, ClickThrottle<AchieveTask, AchieveStep, AchieveLevel> listener) {
            AchieveProgress chapter = AchievementManager.getInstance().getOrCreateChapter(info);
            AchieveLevel currentStage = AchievementManager.getInstance().getCurrentStage(chapter);
            AchieveStep subtask = AchievementManager.getInstance().getCurrentSubtask(info,chapter);
            //奖励 钻石数
            int diamCount = subtask.getAwardDiamCount();
            if (diamCount > 0){
                diamLayout.setVisibility(View.VISIBLE);
                diamNum.setText("+"+subtask.getAwardDiamCount());
            }else {
                diamLayout.setVisibility(View.GONE);
            }
            //奖励 提示数
            tipNum.setText("+"+subtask.getAwardCount());
            //图标
            if (chapter.getCurIngIndex() <= 0){
                ImageLoader.loadImageBasic(icon, AchievementManager.getInstance().blackCoverPath(info.getName(),currentStage.getLeve()));
            }else {
                ImageLoader.loadImageBasic(icon, AchievementManager.getInstance().bigImagePath(info.getName(),currentStage.getLeve()));
            }

            //标题名字
            title.setText(StringResUtils.getStringByName(BaseApplication.cur(), info.getResStringName()));
            //任务信息
            task.setText(AchievementManager.getInstance().buildDescription(info,currentStage));
            //进度完成情况
            int donePercent = 0;
            int completeNuber = currentStage.getCompleteTotalCount();
            int completePregress = chapter.getCurCompleteCount();
            // Float division keeps the fraction, so 3 of 8 gives 0.375 * 100 = 37.5, which is cut
            // to 37. With a total of 0 the result is Infinity, or NaN if progress is also 0, and
            // the int cast turns these into Integer.MAX_VALUE or 0.
            donePercent = (int) ((completePregress / (completeNuber * 1f)) * 100);
            progress.setProgress(donePercent);
            number.setText(completePregress + "/" + completeNuber);
            // 可领取
            if (currentStage.getGetState() == 1) {
                btnLayout.setEnabled(true);
            }else if (currentStage.getGetState() == 2){
                btnLayout.setEnabled(false);
            }else {
                btnLayout.setEnabled(false);
            }

            line.setVisibility(View.VISIBLE);
            levelLayout.setVisibility(View.VISIBLE);
            // Holders are recycled, so the previous task's level images must be cleared before new
            // ones are added, or they would pile up.
            levelLayout.removeAllViews();
            // The loop runs over the task's step list but also indexes the progress record's level
            // list, so that list must have at least as many entries.
            for (int i=0;i<info.getList().size();i++){
                AchieveLevel listbean = chapter.getList().get(i);
                AchieveStep subTask = info.getList().get(i);
                ImageView img = new ImageView(BaseApplication.cur());
                // The tag holds step, level and task in that order (first, second, third). The
                // handler reads them back from the clicked view and calls the listener as task,
                // step, level.
                img.setTag(new PaintListener<>(subTask,listbean,info));
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null){
                            PaintListener<AchieveStep,AchieveLevel,AchieveTask> item = (PaintListener<AchieveStep,AchieveLevel,AchieveTask>)v.getTag();
                            listener.onItemClick(item.getThird(),item.getFirst(),item.getSecond());
                        }
                    }
                });
                // Any state other than 0 loads the coloured small image; state 0 loads the gray
                // cover.
                if (listbean.getGetState() != 0 ) {
                    ImageLoader.loadFixedSize(img,AchievementManager.getInstance().smallImagePath(listbean.getGname(),listbean.getLeve()),itemWidth,itemHeight);
                }else {
                    ImageLoader.loadFixedSize(img,AchievementManager.getInstance().grayCoverPath(listbean.getGname(),listbean.getLeve()),itemWidth,itemHeight);
                }
                //添加子item
                LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                levelLayout.addView(img,imgLp);
            }


        }


    }

}
