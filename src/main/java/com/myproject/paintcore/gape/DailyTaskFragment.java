/*
 * Shows the daily reward tasks and acts on a tap according to the task's claim state. initTaskList
 * runs from onViewCreated and builds the RecyclerView, the adapter and the backing list. lazyInit
 * later fills that list from BonusTaskManager, so it needs the view to have been created first. A
 * tap on an unfinished task posts a navigation event, and a tap on a finished one opens the reward
 * dialog. The dialog's result then grants tips, marks the task claimed and redraws its row.
 */
package com.myproject.paintcore.gape;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.paint.debug.Logger2;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.UserInfo;
import com.myproject.paintcore.bean.bonus.TaskItem;
import com.myproject.paintcore.eivmotsucw.SafeRecyclerView;
import com.myproject.paintcore.widget.CenterLayoutManager;
import com.myproject.paintcore.widget.SpacingItemDecoration;
import com.myproject.paintcore.adapter.RewardTaskAdapter;

import bus.AppEventBus;

import java.util.ArrayList;

import events.RefreshEvent;
import events.ResumeEvent;

import game.sdk.bridge.ResultCallback;

import achievement.ColorUserStore;
import achievement.BonusTaskManager;
import achievement.UserColorHolder;

import app.bitmap.GameEvents;
import app.bitmap.AppSettings;

import app.dialog3.DailyTaskRewardDialog;

/**
 * 每日任务奖励 单独一个页面
 */
public class DailyTaskFragment extends AchieveLazyFragment {


    private SafeRecyclerView taskList;

    /**
     * The same instance is passed to the adapter constructor and is only cleared and refilled,
     * never reassigned, so the adapter keeps seeing the current tasks.
     */
    private ArrayList<TaskItem> tasks;
    private RewardTaskAdapter taskAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.debug("onCreateView:" + getClass().getSimpleName());
        return inflater.inflate(R.layout.kj414682439, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTaskList(view);
    }

    @Override
    public void lazyInit() {
        super.lazyInit();
        // Replaces the whole list with the loaded tasks and redraws every row; tasks and
        // taskAdapter are still null here unless initTaskList has already run.
        BonusTaskManager.getInstance().loadTasks(new ResultCallback<ArrayList<TaskItem>>() {
            @Override
            public void onResult(final ArrayList<TaskItem> result) {
                tasks.clear();
                tasks.addAll(result);
                taskAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onLazyInit() {
        super.onLazyInit();
        GameEvents.reportUiOpen(null, "daily_task", "");
    }

    public void initTaskList(View view) {
        taskList = view.findViewById(R.id.bonus_daily_des_rv);
        RecyclerView.LayoutManager layoutManager = new CenterLayoutManager(BaseApplication.cur().getMainAct());
        taskList.setLayoutManager(layoutManager);

        tasks = new ArrayList<>();
        taskAdapter = new RewardTaskAdapter(tasks);
        taskList.setAdapter(taskAdapter);

        /* 设置间距 */
        int horizontalSpacing = BaseApplication.cur().getResources().getDimensionPixelSize(R.dimen.dp_18_app_dbt);
        int verticalSpacing = BaseApplication.cur().getResources().getDimensionPixelSize(R.dimen.dp_10_app_dbt);
        // Gives each item spacing on the left, right and top, and none below.
        Rect rect = new Rect(horizontalSpacing, verticalSpacing, horizontalSpacing, 0);
        taskList.addItemDecoration(new SpacingItemDecoration(rect));

        taskAdapter.setResultListener(new ResultCallback<TaskItem>() {
            @Override
            public void onResult(final TaskItem task) {
                // Claim state 0 means not yet done and leads to the task's screen; 1 means done
                // but unclaimed and opens the reward dialog; 2 and any other value do nothing.
                if (task.getGetState() == 0) {
                    navigateToTask(task);
                } else if (task.getGetState() == 1) {
                    showRewardDialog(task);
                } else if (task.getGetState() == 2) {
                }
            }
        });
    }

    private void showRewardDialog(final TaskItem task) {
        GameEvents.reportElementUse(null, "daily_task_receive_rewards");
        DailyTaskRewardDialog dialog = new DailyTaskRewardDialog(BaseApplication.cur().getMainAct(), task);
        // The dialog reports whether the player chose the ad option, which doubles the reward in
        // claimReward.
        dialog.setResultCallback(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean needAD) {
                claimReward(task, needAD);
            }
        });
        dialog.show();
    }

    private void claimReward(TaskItem task, boolean needAD) {
        // Set to 2 before the manager refresh, so a later tap on this row falls into the branch
        // that does nothing.
        task.setGetState(2);
        // 任务已经领取
        BonusTaskManager.getInstance().refreshTasks();
        UserInfo colorUser = UserColorHolder.getInstance().getUserColorInfo();
        // With the ad option the reward is doubled: a task worth 5 tips adds 10, and without the
        // ad it adds 5.
        int num = needAD ? task.getRewardCount() * 2 : task.getRewardCount();
        ColorUserStore.getInstance().addTips(colorUser.getUserId(), num);
        // indexOf returns -1 when the task is no longer in the list, and then no row is refreshed.
        int index = tasks.indexOf(task);
        if (index >= 0) {
            taskAdapter.notifyItemChanged(index);
        }
    }

    private void navigateToTask(TaskItem task) {
        // The complete types All, UseHint and MysteryBox open the "Recommend" target, and
        // DailyToday opens "Daily". Each of those events is stored in AppSettings.extras under the
        // same key and also posted, while any other type only posts a RefreshEvent.
        if ("All".equals(task.getCompleteType()) ||
                "UseHint".equals(task.getCompleteType()) ||
                "MysteryBox".equals(task.getCompleteType())
        ) {
            ResumeEvent event = new ResumeEvent("Recommend");
            AppSettings.extras.put("Rarbilpmujtnevey", event);
            AppEventBus.getDefault().post(event);
        } else if ("DailyToday".equals(task.getCompleteType())) {
            ResumeEvent event = new ResumeEvent("Daily");
            AppSettings.extras.put("Rarbilpmujtnevey", event);
            AppEventBus.getDefault().post(event);
        } else {
            AppEventBus.getDefault().post(new RefreshEvent());
        }
        // Reported on every tap on an unfinished task, whichever branch ran.
        GameEvents.reportElementUse(null, "daily_task_to_finish");
    }
}
