/*
 * Offers the user a tripled reward for the given material in exchange for watching a video ad.
 * Pressing the double-reward button asks the ad manager to play an ad, using the material's id.
 * Result code 1 closes the dialog and then tells the listener the multiplier is 3. Code 2 shows a
 * failure toast and leaves the dialog open. The back button closes the dialog without telling the
 * listener, so the caller only hears about a successful ad.
 */
package app.dialog3;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import app.bitmap.GameEvents;
import app.paint.debug.Logger2;
import achievement.VideoAdManager;
import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import game.sdk.bridge.ResultCallback;

public class DoubleRewardDialog extends BaseDialog {

    private View doubleRewardButton;
    private View backButton;
    private final MaterialInfo rewardSource;

    /**
     * Receives the reward multiplier, which this dialog always passes as 3.
     */
    public interface RewardListener {
        void onRewardClaimed(int multiplier);
    }

    public RewardListener listener;

    public DoubleRewardDialog(@NonNull Context context, MaterialInfo rewardSource) {
        super(context, R.style.Theme_Light_NoTitle_Dialog);
        this.rewardSource = rewardSource;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj1684828402);
        GameEvents.reportUiOpen(rewardSource,"progress_ad_window","color_in");
        // Outside touches do not close the dialog; only the two buttons or the back key do.
        setCanceledOnTouchOutside(false);

        doubleRewardButton = findViewById(R.id.ll_double_reward);
        doubleRewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rewardSource must not be null, because its id is read here as a string and it is
                // also passed to the ad manager.
                VideoAdManager.getInstance().handleVideoClick(rewardSource,(Activity) BaseApplication.cur().getMainAct(),"progress50_x3","1",String.valueOf(rewardSource.getId()),new ResultCallback<Integer>() {
                    @Override
                    public void onResult(Integer integer) {
                        if(integer==2){
                            Logger2.showToast(BaseApplication.cur(), BaseApplication.cur().getString(R.string.videoAdFail));
                        }
                        // The dialog is closed before the listener is called. The listener is
                        // optional, so with none set a successful ad only closes the dialog.
                        if (integer == 1) {
                            dismiss();
                            if(listener!=null)
                                listener.onRewardClaimed(3);
                        }
                    }
                });
            }
        });

        backButton = findViewById(R.id.ll_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling the listener, so the caller receives no result on this
                // path.
                dismiss();
            }
        });

        View lightItem = findViewById(R.id.iv_light_bg);
        Animation rotateAnim = AnimationUtils.loadAnimation(BaseApplication.cur().getMainAct(), R.anim.kj1138137355);
        rotateAnim.setInterpolator(new LinearInterpolator());
        lightItem.startAnimation(rotateAnim);
    }

    /**
     * A static accessor that returns the material the dialog was created for.
     */
    public static MaterialInfo getRewardSource(DoubleRewardDialog dialog) {
        return dialog.rewardSource;
    }
    public void setListener(RewardListener listener) {
        this.listener = listener;
    }
}
