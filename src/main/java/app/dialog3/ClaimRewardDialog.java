/*
 * Shows a full-screen reward dialog with the current user's tip count over a rotating light
 * effect. When the claim area or back is pressed, it swaps the reward image and plays a 600 ms
 * rise-and-fade animation before closing. onCreate inflates the layout and calls initViews, which
 * wires the click handler and fires showCallback. onClaimClicked starts the exit animation, and
 * the animation's end listener dismisses the dialog and fires dismissCallback. The claiming flag
 * keeps repeated taps from starting a second animation while one is running.
 */
package app.dialog3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.UserInfo;
import com.myproject.paintcore.bean.bonus.DailySignItem;

import achievement.ColorUserStore;
import achievement.UserColorHolder;
import app.paint.debug.DensityUtils;
import game.sdk.bridge.ResultCallback;

public class ClaimRewardDialog extends BaseDialog {

    private DailySignItem data;

    private TextView tipTextView;

    private View rewardAnimView;

    private ImageView rewardCountView;

    /**
     * True from the first claim tap until the exit animation ends; guards onClaimClicked against
     * re-entry.
     */
    private boolean claiming;

    public ResultCallback<Boolean> showCallback;

    public ResultCallback<Boolean> dismissCallback;

    public ClaimRewardDialog(@NonNull Context context, DailySignItem curBean) {
        super(context);
        this.data = curBean;
    }

    private void playDismissAnimation() {
        // The -200 dp target is converted to pixels; being negative, it moves the reward view
        // upward.
        int y = DensityUtils.dp2px(BaseApplication.cur(), -200.0F);
        rewardAnimView.setTranslationX(0);
        rewardAnimView.setAlpha(1);
        rewardAnimView.setVisibility(View.VISIBLE);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(rewardAnimView, "translationY", 0.f, y);
        // Three evenly spaced keyframes keep the view fully opaque through the first half, about
        // 300 ms of the 600, and fade it out over the second half.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(rewardAnimView, "alpha", 1, 1, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationY, alpha);
        animatorSet.setDuration(600);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Order on completion: claiming is cleared, the dialog closes, and only then does
                // dismissCallback receive true.
                claiming = false;
                dismiss();
                if (dismissCallback != null) {
                    dismissCallback.onResult(true);
                }
            }
        });
    }

    private void initViews() {
        tipTextView = findViewById(R.id.tip_tv);
        UserInfo userBean = UserColorHolder.getInstance().getUserColorInfo();
        // A user must already be held by UserColorHolder here, since userBean is used directly to
        // read the id whose tip count is shown.
        int tipCount = ColorUserStore.getInstance().getTipCount(userBean.getUserId());
        tipTextView.setText(tipCount + "");
        ImageView lightImageView = findViewById(R.id.light_iv);

        Animation animation = AnimationUtils.loadAnimation(BaseApplication.cur().getMainAct(), R.anim.kj1138137355);
        animation.setInterpolator(new LinearInterpolator());
        lightImageView.startAnimation(animation);

        findViewById(R.id.chenjiu_get_claim_bg).setOnClickListener(view -> onClaimClicked());
        rewardAnimView = findViewById(R.id.reward_anim_ll);
        rewardCountView = findViewById(R.id.reward_count_iv);
        // initViews runs inside onCreate, so setShowCallback has to be called before show for this
        // call to reach the caller; it always reports false.
        if (showCallback != null) {
            showCallback.onResult(false);
        }
    }

    public void setShowCallback(ResultCallback<Boolean> callback) {
        this.showCallback = callback;
    }

    public void setDismissCallback(ResultCallback<Boolean> callback) {
        this.dismissCallback = callback;
    }

    @Override
    public void onBackPressed() {
        // Back does not close the dialog at once. It goes through the same claim path, so the
        // animation still plays and dismissCallback still runs.
        onClaimClicked();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj1126732518);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        // -1 is MATCH_PARENT for both width and height, and the transparent background set above
        // lets the layout fill the screen.
        window.setLayout(-1, -1);
        window.setGravity(Gravity.CENTER);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initViews();
    }

    public void onClaimClicked() {
        if (claiming) {
            return;
        }
        claiming = true;
        // The reward image is swapped before the animation starts, so the new image is the one
        // that rises and fades.
        rewardCountView.setImageResource(R.mipmap.kj834180678);
        playDismissAnimation();
    }
}
