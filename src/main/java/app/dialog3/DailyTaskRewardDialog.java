/*
 * Shows a full-screen reward dialog for a daily task, with the user's current tip count, a
 * spinning light graphic, a close button and, unless the config check hides it, a claim button
 * that plays a video ad. Every exit through the close button, the back key or a successful ad goes
 * through dismissWithResult. That method sets the reward icon and starts playRewardAnimation. The
 * callback gets the result and the dialog is dismissed only when that animation ends. The
 * rewardAnimating flag is shared by these methods and blocks a second exit while one is running.
 */
package app.dialog3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import achievement.ColorUserStore;
import achievement.UserColorHolder;
import achievement.VideoAdManager;
import app.bitmap.AppConfig;
import app.bitmap.AppUtils;
import app.bitmap.GameEvents;
import app.paint.debug.DensityUtils;
import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.UserInfo;
import com.myproject.paintcore.bean.bonus.TaskItem;
import game.sdk.bridge.ResultCallback;

public class DailyTaskRewardDialog extends BaseDialog {
    public ResultCallback<Boolean> resultCallback;

    private TaskItem rewardInfo;

    public DailyTaskRewardDialog(@NonNull Context context, TaskItem rewardInfo) {
        super(context);
        this.rewardInfo = rewardInfo;
    }

    /**
     * Ad result code 1 exits with a true result, and code 2 shows the failure toast. Any other
     * code does nothing and leaves the dialog open, so the user can try again or close it.
     */
    private void onAdResult(Integer resultType) {
        if (resultType == 1) {
            dismissWithResult(true);
        } else if (resultType == 2) {
            AppUtils.showToast(BaseApplication.cur(), BaseApplication.cur().getString(R.string.videoAdFail));
        }
    }

    private void setupViews() {
        TextView tipText = findViewById(R.id.tip_tv);
        // The tip count is looked up by the current user's id and read only once, at setup, so it
        // does not refresh while the dialog is open.
        UserInfo userInfo = UserColorHolder.getInstance().getUserColorInfo();
        int tipCount = ColorUserStore.getInstance().getTipCount(userInfo.getUserId());
        // Prefixing an empty string turns the int into text; setText(int) would treat the number
        // as a string resource id instead.
        tipText.setText("" + tipCount);

        View closeBtn = findViewById(R.id.close_iv);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameEvents.reportElementUse(null,"window_daily_task_rewards_close");
                dismissWithResult(false);
            }
        });

        ImageView lightIcon = findViewById(R.id.light_iv);
        Animation rotateAnim = AnimationUtils.loadAnimation(BaseApplication.cur().getMainAct(), R.anim.kj1138137355);
        // A linear interpolator keeps the rotation at a constant speed, with no easing at the
        // start or end of each turn.
        rotateAnim.setInterpolator(new LinearInterpolator());
        lightIcon.startAnimation(rotateAnim);

        // These two fields are assigned only here and are used by dismissWithResult, so setupViews
        // must run in onCreate before any exit path can fire.
        rewardAnimLayout = findViewById(R.id.reward_anim_ll);
        rewardCountIcon = findViewById(R.id.reward_count_iv);
        // When the config check is true, the whole claim group (background, label and both icons)
        // is hidden, so only close and back remain, and both report false.
        if (AppConfig.isNotEnabledByConfig()) {
            findViewById(R.id.chenjiu_get_claim_bg).setVisibility(View.GONE);
            findViewById(R.id.chenjiu_get_claim_tv).setVisibility(View.GONE);
            findViewById(R.id.chenjiu_get_claim_iv).setVisibility(View.GONE);
            findViewById(R.id.chenjiu_get_x4_iv).setVisibility(View.GONE);
        } else {
            findViewById(R.id.chenjiu_get_claim_bg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestDoubleReward();
                }
            });
        }
    }

    private View rewardAnimLayout;
    private ImageView rewardCountIcon;
    /**
     * Set true by dismissWithResult and cleared only when the exit animation ends, so repeated
     * taps during the 600 ms run are ignored.
     */
    private boolean rewardAnimating;

    private void playRewardAnimation(TaskItem rewardInfo, boolean success) {
        int duration = 600;
        // A negative dp value gives an upward offset. At a density of 3, for example, -200 dp
        // becomes -600 px of translationY.
        int distancePx = DensityUtils.dpToPx(BaseApplication.cur(), -200.0f);

        // Makes the row visible and fully opaque, so each run starts from a known state.
        rewardAnimLayout.setTranslationX(0);
        rewardAnimLayout.setAlpha(1.0f);
        rewardAnimLayout.setVisibility(View.VISIBLE);

        ObjectAnimator moveAnim = ObjectAnimator.ofFloat(rewardAnimLayout, "translationY", new float[]{0.0f, (float) distancePx});
        // Three evenly spaced keyframes keep the row fully opaque for the first 300 ms of the 600
        // ms and fade it to zero over the last 300 ms.
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(rewardAnimLayout, "alpha", new float[]{1.0f, 1.0f, 0.0f});

        AnimatorSet moveFadeSet = new AnimatorSet();
        moveFadeSet.playTogether(new Animator[]{moveAnim, fadeAnim});
        moveFadeSet.setDuration((long) duration);
        moveFadeSet.start();

        // The listener is added after start(), but the set ends about 600 ms later, so the end
        // callback still reaches it.
        moveFadeSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The flag is cleared before the callback runs. The dismiss call sits inside the
                // null check, so without a callback the dialog stays open after the animation.
                rewardAnimating = false;
                if (resultCallback != null) {
                    resultCallback.onResult(success);
                    dismiss();
                }
            }
        });
    }

    public void setResultCallback(ResultCallback<Boolean> resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * A true result shows one icon and a false result shows the other. Both then play the same
     * move-and-fade animation before the result is delivered.
     */
    public void dismissWithResult(boolean resultValue) {
        if (rewardAnimating) {
            return;
        }
        rewardAnimating = true;
        if (resultValue) {
            rewardCountIcon.setImageResource(R.mipmap.kj836951241);
        } else {
            rewardCountIcon.setImageResource(R.mipmap.kj835104199);
        }
        playRewardAnimation(rewardInfo, resultValue);
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through the animated exit, so going back reports false instead of
        // closing at once.
        dismissWithResult(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj0356325079);
        // Touches outside the dialog use the standard cancel path, which does not call
        // dismissWithResult or the callback.
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        // -1 is MATCH_PARENT for both dimensions, and 17 is Gravity.CENTER.
        window.setLayout(-1, -1);
        window.setGravity(17);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setupViews();
        VideoAdManager.getInstance().trackVideoStatus();
    }

    public void requestDoubleReward() {
        GameEvents.reportElementUse(null,"window_daily_task_rewards_double");
        // The ad result is routed to onAdResult, which decides whether to exit with true or show a
        // failure toast.
        VideoAdManager.getInstance().handleVideoClick(null, (Activity) BaseApplication.cur().getMainAct(), "daily_task_rewards_double", "1", "1", (result) -> onAdResult(result));
    }
}
