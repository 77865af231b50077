/*
 * Shows a full-screen dialog announcing a diamond amount: the amount is formatted into a string
 * resource, a light graphic spins, and two buttons both just dismiss. There are two static entry
 * points. showPendingDialog consumes a pending value held in AppSettings.lastLevelId.
 * showRewardDialog shows a given amount and turns on two extra tip texts. The dialog only displays
 * the value; no method here changes any balance.
 */
package app.dialog3;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.bitmap.AppSettings;
import app.bitmap.GameEvents;
import app.bitmap.StringFormatter;
import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;

public class DiamondRewardDialog extends BaseDialog {
    /**
     * Final, and set by both constructors.
     */
    private final int rewardValue;

    public DiamondRewardDialog(@NonNull Context context, int rewardValue) {
        super(context, R.style.Theme_Light_NoTitle_Dialog);
        this.rewardValue = rewardValue;
    }

    /**
     * Consumes the pending value: the dialog is shown once and the field is set back to null, so a
     * second call shows nothing until a new value is stored.
     */
    public static void showPendingDialog() {
        if (AppSettings.lastLevelId != null) {
            DiamondRewardDialog dialog = new DiamondRewardDialog(BaseApplication.cur().getMainAct(), AppSettings.lastLevelId);
            dialog.show();
            AppSettings.lastLevelId =null;
        }
    }

    public static void showRewardDialog(int rewardValue) {
        // The three-argument constructor with true makes onCreate reveal the two tip texts.
        DiamondRewardDialog dialog = new DiamondRewardDialog(BaseApplication.cur().getMainAct(), rewardValue,true);
        dialog.show();
    }

    private void setupButtons() {
        View closeBtn = findViewById(R.id.close_iv);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView rewardInfo = findViewById(R.id.reward_info_tv);
        String infoText = BaseApplication.cur().getResources().getString(R.string.projet_str_10013);
        // formatIntArg inserts the amount into the resource template.
        rewardInfo.setText(StringFormatter.formatIntArg(infoText, rewardValue));

        TextView claimButton = findViewById(R.id.claim_tv);
        claimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void animateLight() {
        View lightIcon = findViewById(R.id.iv_light_bg);
        Animation rotateAnim = AnimationUtils.loadAnimation(BaseApplication.cur().getMainAct(), R.anim.kj1138137355);
        rotateAnim.setInterpolator(new LinearInterpolator());
        lightIcon.startAnimation(rotateAnim);
    }
    /**
     * False for the two-argument constructor. It is read in onCreate, so it must be set before
     * show().
     */
    private boolean showTips;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj389469470);
        GameEvents.reportUiOpen(null,"reward_diam_window","finish");
        // Outside touches do not close this dialog; only the two buttons or the back key do.
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(-1, -1);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setupButtons();
        animateLight();
        if(showTips)
            showTipTexts();
    }
    public void showTipTexts() {
        findViewById(R.id.tip_tv_1).setVisibility(View.VISIBLE);
        findViewById(R.id.tip_tv_2).setVisibility(View.VISIBLE);
    }

    /**
     * Same as the two-argument constructor, but also records whether onCreate should reveal the
     * tip texts.
     */
    public DiamondRewardDialog(@NonNull Context context, int rewardValue, boolean showTips) {
        super(context, R.style.Theme_Light_NoTitle_Dialog);
        this.rewardValue = rewardValue;
        this.showTips= showTips;
    }
}
