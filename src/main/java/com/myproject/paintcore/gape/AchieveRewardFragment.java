/*
 * Shows a scrollable list of achievement tasks and lets the user claim the reward for each task's
 * current level. Setup is deferred: lazyInit waits 200 ms, then binds the list, the reward banner
 * and the count/close views, and only then calls loadRewards to fill the shared rewardList that
 * the adapter displays. Adapter callbacks choose an action from the level's getGetState value.
 * grantReward advances the stored progress, adds tips and diamonds, refreshes the row, posts bus
 * events and animates a floating reward banner. The static call/get helpers forward to the private
 * members of the given instance.
 */
package com.myproject.paintcore.gape;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.UserInfo;
import com.myproject.paintcore.model.achieve.AchieveStep;
import com.myproject.paintcore.model.achievement.AchieveLevel;
import com.myproject.paintcore.model.achievement.AchieveTask;
import com.myproject.paintcore.model.achievement.AchieveProgress;
import com.myproject.paintcore.eivmotsucw.SafeRecyclerView;
import com.myproject.paintcore.widget.CenterLayoutManager;
import com.myproject.paintcore.widget.SpacingItemDecoration;
import com.myproject.paintcore.adapter.AchievementAdapter;

import bus.AppEventBus;

import java.util.ArrayList;

import event.ActionEvent;
import event.ProgressEvent;

import callback.ClickThrottle;
import game.sdk.bridge.ResultCallback;

import achievement.FlameManager;
import achievement.ColorUserStore;
import achievement.SkinManager;
import achievement.AchievementManager;
import achievement.UserColorHolder;

import app.bitmap.GameEvents;
import app.bitmap.PaintActions;
import app.bitmap.StringFormatter;

import app.dialog3.AchieveHowDialog;
import app.dialog3.AchievementDialog;

import app.paint.debug.DensityUtils;

/**
 * 成就奖励列表的 Fragment。
 */
public class AchieveRewardFragment extends AchieveLazyFragment {

    private SafeRecyclerView recyclerView;
    /**
     * Holds the tasks shown by the adapter. loadRewards clears and refills it, and grantReward
     * searches it to find the row to refresh.
     */
    private ArrayList<AchieveTask> rewardList;
    private AchievementAdapter adapter;
    private TextView numText;
    /**
     * Floating banner that grantReward fills and animates upward while it fades out.
     */
    private View rewardLayout;
    private TextView rewardText;
    private View diamIcon;
    private TextView diamText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses attachToRoot false because the fragment machinery attaches the returned view
        // itself.
        return inflater.inflate(R.layout.kj0395071722, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 应用皮肤
        SkinManager.getInstance().applyMyBackground(view);
    }

    /**
     * Must run before loadRewards and grantReward, because both use adapter and rewardList.
     * lazyInit calls it first inside its delayed runnable.
     */
    public void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.chenjiu_des_rv);
        CenterLayoutManager layoutManager = new CenterLayoutManager(BaseApplication.cur().getMainAct());
        recyclerView.setLayoutManager(layoutManager);

        rewardList = new ArrayList<>();
        adapter = new AchievementAdapter(rewardList);
        recyclerView.setAdapter(adapter);

        int itemHorizontalSpace = BaseApplication.cur().getResources().getDimensionPixelSize(R.dimen.dp_18_app_dbt);
        int itemVerticalSpace = BaseApplication.cur().getResources().getDimensionPixelSize(R.dimen.dp_10_app_dbt);
        // Puts the horizontal spacing on both sides and the vertical spacing only above each item,
        // with no bottom gap.
        recyclerView.addItemDecoration(new SpacingItemDecoration(new Rect(itemHorizontalSpace, itemVerticalSpace, itemHorizontalSpace, 0)));

        // The in-progress index from the progress picks both the step and the level, so the task's
        // step list and the progress's level list must line up by index. State 0 opens the how-to
        // dialog and state 1 grants the reward. Any other state does nothing. Exceptions such as
        // an out-of-range index are caught and reported, so one bad task cannot crash the list.
        adapter.setResultListener(new ResultCallback<AchieveTask>() {
            @Override
            public void onResult(AchieveTask achieveTask) {
                try {
                    AchieveProgress progress = AchievementManager.getInstance().getOrCreateChapter(achieveTask);
                    int index = progress.getCurIngIndex();
                    AchieveStep step = achieveTask.getList().get(index);
                    AchieveLevel level = progress.getList().get(index);
                    if (level.getGetState() == 0) {
                        callShowClaimDialog(AchieveRewardFragment.this, achieveTask, step, level);
                    } else if (level.getGetState() == 1) {
                        callGrantReward(AchieveRewardFragment.this, achieveTask, step, progress, level);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PaintActions.reportError(e);
                }
            }
        });

        // The adapter supplies the level here directly. State 0 gives the same how-to dialog as
        // the result listener, but states 1 and 2 open the exchange dialog instead of granting.
        // Other states are ignored.
        adapter.setClickListener(new ClickThrottle<AchieveTask, AchieveStep, AchieveLevel>() {
            @Override
            public void onItemClick(AchieveTask task, AchieveStep step, AchieveLevel level) {
                try {
                    if (level.getGetState() == 0) {
                        callShowClaimDialog(AchieveRewardFragment.this, task, step, level);
                    } else if (level.getGetState() == 2 || level.getGetState() == 1) {
                        callShowExchangeDialog(AchieveRewardFragment.this, task, level);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PaintActions.reportError(e);
                }
            }
        });
    }

    @Override
    public void onLazyInit() {
        super.onLazyInit();
        // Reports that the achievement screen was opened when the lazy init runs.
        GameEvents.reportUiOpen(null, "achieve", "");
    }

    @Override
    public void lazyInit() {
        super.lazyInit();
        if (getView() != null) {
            getView().requestLayout();
        }
        // Binding is postponed by 200 ms. The runnable re-checks the view and isDestroyed because
        // the fragment may have been torn down by the time it runs.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() != null && !isDestroyed) {
                    initRecyclerView(getView());
                    // Views are bound before loadRewards, since its callback writes to numText and
                    // grantReward writes to the banner views.
                    callBindRewardViews(AchieveRewardFragment.this, getView());
                    callBindCloseButton(AchieveRewardFragment.this, getView());
                    loadRewards();
                }
            }
        }, 200);
    }

    /**
     * Replaces the list contents with the fetched tasks, redraws the whole adapter and shows how
     * many tasks have started.
     */
    public void loadRewards() {
        AchievementManager.getInstance().requestTasks(new ResultCallback<ArrayList<AchieveTask>>() {
            @Override
            public void onResult(ArrayList<AchieveTask> achieveTaskArrayList) {
                getRewardList(AchieveRewardFragment.this).clear();
                getRewardList(AchieveRewardFragment.this).addAll(achieveTaskArrayList);
                getAdapter(AchieveRewardFragment.this).notifyDataSetChanged();
                int num = AchievementManager.getInstance().countStarted();
                // Concatenating with "" turns the count into text. Passing the int straight to
                // setText would treat it as a string resource id.
                getNumText(AchieveRewardFragment.this).setText("" + num);

                // The scroll waits 300 ms so the freshly notified items can be laid out first.
                if (AchievementManager.getInstance().hasActiveTask()) {
                    // 延迟300毫秒后滚动到活动任务所在的位置
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroyed) {
                                // Checks again because the active task may have been cleared
                                // during the delay.
                                if (AchievementManager.getInstance().hasActiveTask()) {
                                    int position = getRewardList(AchieveRewardFragment.this).indexOf(AchievementManager.getInstance().getActiveTask());
                                    // Clearing the active task makes the scroll happen only once.
                                    // indexOf returns -1 when the task is not in the list, and
                                    // then no scroll is done.
                                    AchievementManager.getInstance().setActiveTask(null);
                                    if (position >= 0) {
                                        getRecyclerView(AchieveRewardFragment.this).smoothScrollToPosition(position);
                                    }
                                }
                            }
                        }
                    }, 300);
                }
            }
        });
    }

    /**
     * Static forwarders like this one let the anonymous listeners reach private members through an
     * explicit instance.
     */
    public static void callShowClaimDialog(AchieveRewardFragment instance, AchieveTask achieveTask, AchieveStep step, AchieveLevel level) {
        instance.showClaimDialog(achieveTask, step, level);
    }

    private void showClaimDialog(AchieveTask achieveTask, AchieveStep step, AchieveLevel level) {
        new AchieveHowDialog(BaseApplication.cur().getMainAct(), achieveTask, step, level).show();
    }

    public static void callGrantReward(AchieveRewardFragment instance, AchieveTask achieveTask, AchieveStep step, AchieveProgress progress, AchieveLevel level) {
        instance.grantReward(achieveTask, step, progress, level);
    }

    /**
     * Called only from the result listener for a level in state 1. The progress is advanced before
     * the row refresh, so the redrawn row shows the new state.
     */
    private void grantReward(AchieveTask achieveTask, AchieveStep step, AchieveProgress progress, AchieveLevel level) {
        // The event name joins the step's group name and the level, for example group "x" and
        // level 3 give "achieve_rewards_x_3".
        GameEvents.reportElementUse(null, "achieve_rewards_" + step.getGroupName() + "_" + level.getLeve());
        AchievementManager.getInstance().advanceChapter(progress, level);
        UserInfo userInfo = UserColorHolder.getInstance().getUserColorInfo();
        ColorUserStore.getInstance().addTips(userInfo.getUserId(), step.getAwardCount());
        // Diamonds are added only when the step awards a positive count. The banner below uses the
        // same test.
        if (step.getAwardDiamCount() > 0) {
            FlameManager.getInstance().addDiamonds(step.getAwardDiamCount());
        }

        // Refreshes only the changed row. A task missing from the list gives -1, and then no row
        // is refreshed.
        int index = rewardList.indexOf(achieveTask);
        if (index >= 0) {
            adapter.notifyItemChanged(index);
        }

        int count = AchievementManager.getInstance().countFinished();
        // When no finished tasks remain, ActionEvent(false) is posted. ProgressEvent(1) is posted
        // after every grant.
        if (count <= 0) {
            AppEventBus.getDefault().post(new ActionEvent(false));
        }
        AppEventBus.getDefault().post(new ProgressEvent(1));

        String rewardStr = StringFormatter.formatIntArg(BaseApplication.cur().getString(R.string.projet_str_GetHint), step.getAwardCount());
        rewardText.setText(rewardStr);
        if (step.getAwardDiamCount() > 0) {
            diamIcon.setVisibility(View.VISIBLE);
            diamText.setVisibility(View.VISIBLE);
            diamText.setText("x" + step.getAwardDiamCount());
        } else {
            diamIcon.setVisibility(View.GONE);
            diamText.setVisibility(View.GONE);
        }
        // -100 dp is converted to pixels. The negative value moves the banner upward.
        int deltaY = DensityUtils.dp(BaseApplication.cur(), -100.0F);
        // Alpha and visibility are reset because the previous run ended at alpha 0. translationY
        // is reset by the animator's start value of 0.
        rewardLayout.setTranslationX(0);
        rewardLayout.setAlpha(1f);
        rewardLayout.setVisibility(View.VISIBLE);
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(rewardLayout, "translationY", 0, deltaY);
        // With the keyframes 1, 1 and 0 spread over 2000 ms, the banner stays opaque for about the
        // first half and then fades to invisible. It stays VISIBLE at alpha 0 afterwards.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rewardLayout, "alpha", 1, 1f, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationAnimator, alphaAnimator);
        animatorSet.setDuration(2000);
        animatorSet.start();
    }

    public static void callShowExchangeDialog(AchieveRewardFragment instance, AchieveTask achieveTask, AchieveLevel level) {
        instance.showExchangeDialog(achieveTask, level);
    }

    private void showExchangeDialog(AchieveTask achieveTask, AchieveLevel level) {
        // The dialog is built on the main activity rather than on this fragment's context.
        new AchievementDialog(BaseApplication.cur().getMainAct(), achieveTask, level).show();
    }

    public static SafeRecyclerView getRecyclerView(AchieveRewardFragment instance) {
        return instance.recyclerView;
    }

    public static TextView getNumText(AchieveRewardFragment instance) {
        return instance.numText;
    }

    public static void callBindCloseButton(AchieveRewardFragment instance, View view) {
        instance.bindNumAndCloseButton(view);
    }

    /**
     * Must run before the loadRewards callback, which sets the started count on numText.
     */
    private void bindNumAndCloseButton(View view) {
        numText = view.findViewById(R.id.chenjiu_num_tv);
        View closeView = view.findViewById(R.id.chenjiu_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing navigates up from the clicked view instead of finishing the activity.
                PaintActions.navigateUpFrom(v);
            }
        });
    }

    public static void callBindRewardViews(AchieveRewardFragment instance, View view) {
        instance.bindRewardViews(view);
    }

    /**
     * These views must be bound before grantReward runs, because it writes to them without null
     * checks.
     */
    private void bindRewardViews(View view) {
        rewardLayout = view.findViewById(R.id.chenjiu_des_reward_ll);
        rewardText = view.findViewById(R.id.chenjiu_des_reward_tv);
        diamIcon = view.findViewById(R.id.chenjiu_des_reward_diam_iv);
        diamText = view.findViewById(R.id.chenjiu_des_reward_diam_tv);
    }

    public static AchievementAdapter getAdapter(AchieveRewardFragment instance) {
        return instance.adapter;
    }

    /**
     * Returns the raw ArrayList type, so callers get unchecked access to the same list the adapter
     * displays.
     */
    public static ArrayList getRewardList(AchieveRewardFragment instance) {
        return instance.rewardList;
    }
}
