/*
 * Presents the daily sign-in reward as a full-screen popup. The close icon, the back key and a
 * successful double-reward video all go through setClaimed, which sets a single or double reward
 * badge, plays a rise-and-fade animation and only then dismisses. The collecting flag lets that
 * sequence run once per dialog, so later taps are ignored. Callers register callbacks before
 * show(): onShownCallback fires at the end of view setup, doubleCallback after a successful video,
 * and dismissCallback after the animation ends.
 */
package app.dialog3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.myproject.paintcore.bean.bonus.DailySignItem;

import game.sdk.bridge.ResultCallback;

public class DailySignDialog extends BaseDialog {

    private DailySignItem reward;
    private ImageView rewardCountView;
    private View rewardAnimView;
    private TextView tipView;
    /**
     * Set by the first setClaimed call and never cleared, which blocks a second animation and a
     * second dismissal.
     */
    private boolean collecting;
    public ResultCallback<Boolean> onShownCallback,dismissCallback, doubleCallback;

    public DailySignDialog(@NonNull Context context, DailySignItem reward) {
        super(context);
        this.reward = reward;
    }

    /**
     * Code 1 means the video completed: the caller is told first, then the double badge animates.
     * Code 2 shows a failure toast and leaves the dialog open, so the user can retry or close it;
     * other codes do nothing.
     */
    private void onDoubleResult(Integer integer) {
        if (integer == 1){
            if (doubleCallback != null)doubleCallback.onResult(true);
            setClaimed(true);
        }else if (integer == 2){
            AppUtils.showToast(BaseApplication.cur(),BaseApplication.cur().getString(R.string.videoAdFail));
        }
    }

    private void initViews() {
        //初始化提示信息
        tipView = (TextView) findViewById(R.id.tip_tv);
        UserInfo userColorInfo = UserColorHolder.getInstance().getUserColorInfo();
        // The tip count is read for the current user's id; the user info must be present here,
        // since getUserId is called on it directly.
        int tipCount = ColorUserStore.getInstance().getTipCount(userColorInfo.getUserId());
        tipView.setText(tipCount +"");

        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameEvents.reportElementUse(null,"window_daily_sign_today_close");
                setClaimed(false);
            }
        });

        ImageView lightImg = (ImageView) findViewById(R.id.light_iv);
        Animation rotateAnim = AnimationUtils.loadAnimation(BaseApplication.cur().getMainAct(), R.anim.rotate_angle);
        rotateAnim.setInterpolator(new LinearInterpolator());
        lightImg.startAnimation(rotateAnim);


        // When this config check is true, all four double-reward views are hidden and get no click
        // handler, so the reward can only be claimed singly, through the close icon or back key.
        if (AppConfig.isNotEnabledByConfig()){
            findViewById(R.id.chenjiu_get_claim_bg).setVisibility(View.GONE);
            findViewById(R.id.chenjiu_get_claim_tv).setVisibility(View.GONE);
            findViewById(R.id.chenjiu_get_claim_iv).setVisibility(View.GONE);
            findViewById(R.id.chenjiu_get_x2_iv).setVisibility(View.GONE);
        }else {
            findViewById(R.id.chenjiu_get_claim_bg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestDoubleReward();
                }
            });
        }



        rewardAnimView = findViewById(R.id.reward_anim_ll);
        rewardCountView = findViewById(R.id.reward_count_iv);

        // Fires from inside onCreate, after the views are wired, with the value false.
        if (onShownCallback != null)onShownCallback.onResult(false);
    }

    private void playCollectAnimation(boolean isDouble) {
        // Minus 200 dp converted to pixels, so the badge rises the same physical distance on any
        // screen.
        int offset = DensityUtils.dpToPx(BaseApplication.cur(),-200);
        rewardAnimView.setTranslationX(0);
        rewardAnimView.setAlpha(1);
        rewardAnimView.setVisibility(View.VISIBLE);

        ObjectAnimator transAnim = ObjectAnimator.ofFloat(rewardAnimView,"translationY",0,offset);
        // The three keyframes 1, 1, 0 keep the badge opaque for the first 300 ms of the 600 ms run
        // and fade it out over the last 300 ms.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(rewardAnimView, "alpha", 1, 1,0);
        AnimatorSet animatorSet3 = new AnimatorSet();//组合动画
        animatorSet3.playTogether(transAnim,alphaAnim);
        animatorSet3.setDuration(600);
        animatorSet3.start();
        // The listener added just after start() still sees the end, because the animation finishes
        // later on the UI thread. Dismissal and dismissCallback(true) both wait for it.
        animatorSet3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dismiss();
                if (dismissCallback != null)dismissCallback.onResult(true);
            }
        });

    }


    public void setDismissCallback(ResultCallback<Boolean> callback) {
        this.dismissCallback = callback;
    }

    public void setDoubleCallback(ResultCallback<Boolean> callback){
        this.doubleCallback = callback;
    }

    /**
     * isDouble only chooses the badge image; both paths share the same animation and dismissal.
     */
    public void setClaimed(boolean isDouble){
        if (collecting) return;
        collecting = true;
        if (isDouble){
            rewardCountView.setImageResource(R.mipmap.reward_double);
        }else {
            rewardCountView.setImageResource(R.mipmap.reward_single);
        }
        playCollectAnimation(isDouble);
    }

    /**
     * Back skips super, so it never dismisses at once; it claims the single reward and lets the
     * animation close the dialog.
     */
    @Override
    public void onBackPressed() {
        setClaimed(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_daily_sign);

        setCanceledOnTouchOutside(true);
        Window win = this.getWindow();
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        win.setGravity(Gravity.CENTER);
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initViews();
        VideoAdManager.getInstance().trackVideoStatus();
    }

    public void setOnShownCallback(ResultCallback<Boolean> callback){
        this.onShownCallback = callback;
    }



    public void requestDoubleReward() {
        GameEvents.reportElementUse(null,"window_daily_sign_today_double");
        // Passes no material item, and the result arrives in onDoubleResult. The main activity
        // must be an Activity for the cast.
        VideoAdManager.getInstance().handleVideoClick(null,(Activity) BaseApplication.cur().getMainAct(),"daily_sign_today_double","1","1",this::onDoubleResult);

    }


}
