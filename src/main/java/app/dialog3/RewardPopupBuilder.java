/*
 * Builds a reward view that is not a dialog: the caller receives an inflated view showing an icon
 * and "+amount" and attaches it to a parent. createView reports an open event, binds the buttons,
 * starts the light rotation and plays a 300 ms scale-in. The close and claim buttons do the same
 * thing: they detach the view from its current parent. No reward is granted here.
 */
package app.dialog3;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.bitmap.GameEvents;
import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;

public class RewardPopupBuilder {
    /**
     * Fixed at construction, so one builder can create several identical views.
     */
    private final int amount;
    private final int iconResId;

    public RewardPopupBuilder(int rewardAmount, int rewardIconResId) {
        this.amount = rewardAmount;
        this.iconResId = rewardIconResId;
    }


    private void bindRewardView(View view) {
        View closeIcon = view.findViewById(R.id.close_iv);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent is looked up at click time, and the null check makes a click on an
                // already detached view do nothing.
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
            }
        });

        ImageView rewardImage = view.findViewById(R.id.center_iv);
        rewardImage.setImageResource(this.iconResId);

        TextView amountText = view.findViewById(R.id.reward_info_tv);
        // Shows the amount with a plus sign, for example 25 becomes "+25".
        amountText.setText("+" + this.amount);

        TextView claimText = view.findViewById(R.id.claim_tv);
        claimText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
            }
        });
    }

    private void animateLight(View view) {
        View lightBg = view.findViewById(R.id.iv_light_bg);
        Animation rotateAnim = AnimationUtils.loadAnimation(BaseApplication.cur().getMainAct(), R.anim.kj1138137355);
        rotateAnim.setInterpolator(new LinearInterpolator());
        lightBg.startAnimation(rotateAnim);
    }

    /**
     * Grows the view in both axes from 90% to full size together over 300 ms.
     */
    public void animateScale(View view) {
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", new float[]{0.9f, 1.0f});
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", new float[]{0.9f, 1.0f});
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(scaleXAnim).with(scaleYAnim);
        animSet.setDuration(300);
        animSet.start();
    }

    public View createView(@NonNull Context context) {
        // Inflating with a null root means the layout's root layout parameters are not applied, so
        // the caller supplies them when adding the view.
        View view = View.inflate(context, R.layout.kj1544762493, null);
        GameEvents.reportUiOpen(null,"shop_success_window","window_shop");
        bindRewardView(view);
        animateLight(view);
        animateScale(view);
        return view;
    }
}
