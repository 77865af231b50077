/*
 * Shows a full-screen sign-in reward dialog with the user's current tip and diamond balances, a
 * rotating light image and the accumulated sign-in count. The icon and text depend on the award
 * type: "Vip" shows a membership text, "Diam" shows diamonds, and any other type, including null,
 * shows tips. Tapping the background or pressing back goes through finishClaim to close, which
 * only dismisses. A claimCallback set before the dialog is created receives false at the end of
 * view binding.
 */
package app.dialog3;

import android.content.Context;
import android.graphics.Color;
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

import app.bitmap.StringFormatter;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.UserInfo;
import com.myproject.paintcore.bean.bonus.SignAwardInfo;

import game.sdk.bridge.ResultCallback;

import achievement.ColorUserStore;
import achievement.FlameManager;
import achievement.SignCalendar;
import achievement.UserColorHolder;

public class ClaimRewardDialog2 extends BaseDialog {

    private final SignAwardInfo award;
    private TextView accText;
    private TextView tipText;
    private TextView diamondText;
    /**
     * Read only inside bindViews, which runs from onCreate, so a callback assigned after the
     * dialog is first shown is never called.
     */
    public ResultCallback<Boolean> claimCallback;

    public ClaimRewardDialog2(@NonNull Context context, SignAwardInfo award) {
        super(context);
        this.award = award;
    }

    /**
     * The shared end point for the background tap and back press; it only dismisses.
     */
    private void close(boolean autoGet) {
        dismiss();
    }

    private void bindViews() {
        tipText = findViewById(R.id.tip_tv);
        UserInfo userColorInfo = UserColorHolder.getInstance().getUserColorInfo();
        // The tip balance is keyed by the current user's id, so getUserColorInfo must return a
        // non-null user here.
        int coinCount = ColorUserStore.getInstance().getTipCount(userColorInfo.getUserId());
        // Concatenating with an empty string turns the int into its decimal text, for example 12
        // becomes "12".
        tipText.setText("" + coinCount);
        diamondText = findViewById(R.id.diamond_tv);
        int diamondCount = FlameManager.getInstance().getDiamondCount();
        diamondText.setText("" + diamondCount);
        ImageView lightIv = findViewById(R.id.light_iv);
        // The animation is loaded through the application's main activity context. The linear
        // interpolator keeps the rotation speed constant instead of easing at each cycle.
        Animation rotateAnimation = AnimationUtils.loadAnimation(BaseApplication.cur().getMainAct(), R.anim.kj1138137355);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        lightIv.startAnimation(rotateAnimation);
        findViewById(R.id.chenjiu_get_claim_bg).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishClaim(false);
            }
        });

        ImageView srcIv = findViewById(R.id.src_iv);
        TextView taskTv = findViewById(R.id.task_tv);

        // Putting the constant first keeps a null award type from throwing, and a null type falls
        // through to the tip branch.
        if ("Vip".equals(award.getAwardType())) {
            srcIv.setImageResource(R.mipmap.kj0491931572);
            taskTv.setText(StringFormatter.formatIntArg(BaseApplication.cur().getString(R.string.projet_str_membership), award.getAwardCount()));
        } else if ("Diam".equals(award.getAwardType())) {
            srcIv.setImageResource(R.mipmap.kj424236697);
            taskTv.setText(StringFormatter.formatIntArg(BaseApplication.cur().getString(R.string.projet_str_10013), award.getAwardCount()));
            // For diamond awards the balance shown already includes the award, so a balance of 120
            // with an award of 30 reads "150".
            diamondText.setText("" + (diamondCount + award.getAwardCount()));
        } else {
            srcIv.setImageResource(R.mipmap.kj1188947749);
            taskTv.setText(StringFormatter.formatIntArg(BaseApplication.cur().getString(R.string.projet_str_HintX), award.getAwardCount()));
        }

        accText = findViewById(R.id.acc_tv);
        // The accumulated sign-in count is placed into the localized template through
        // formatIntArg.
        accText.setText(StringFormatter.formatIntArg(BaseApplication.cur().getString(R.string.projet_str_singintotal), SignCalendar.getInstance().getAccSignCount()));

        if (claimCallback != null) {
            claimCallback.onResult(false);
        }
    }

    @Override
    public void onBackPressed() {
        finishClaim(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj1037502820);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bindViews();
    }

    /**
     * Public so outside code can close the dialog through the same path the background tap uses.
     */
    public void finishClaim(boolean autoGet) {
        close(autoGet);
    }

    public void setClaimCallback(ResultCallback<Boolean> claimCallback) {
        this.claimCallback = claimCallback;
    }

}
