/*
 * Shows the offline reward and lets the player claim it plainly or, after two rewarded videos on
 * the same day, at five times the value. onCreate stores today's day number. bindViews then wires
 * the close icon, the plain claim link and the video button, and fills in the texts and the
 * per-day video counter read from ColorRecordStore. Both claim paths end in grantReward, which
 * adds diamonds and tips, reports them, dismisses and posts RewardGrantedEvent. The amount passed
 * in is only displayed; the granted diamonds come from a fixed base of 20.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;

import achievement.FlameManager;
import achievement.ColorUserStore;
import achievement.UserColorHolder;
import achievement.VideoAdManager;
import app.bitmap.AppUtils;
import app.bitmap.StringFormatter;
import app.lanlezo.MaterialApi;
import app.colors.ColorRecordStore;
import app.dialog3.BaseDialog;
import app.paint.debug.GameEventReporter;
import app.paint.debug.Logger2;
import game.sdk.bridge.SdkHelper;
import game.sdk.bridge.ResultCallback;
import event.RewardGrantedEvent;
import bus.AppEventBus;

/**
 * 离线奖励
 */
public class RewardBoxDialog extends BaseDialog {

    /**
     * Shown in the middle text only; it does not change what grantReward adds.
     */
    private final int amount;
    /**
     * Receives the diamonds granted (20 or 100), or 0 when the close icon is used. It may be null.
     */
    private final ResultCallback<Integer> resultListener;

    public RewardBoxDialog(@NonNull Context context, int amount, ResultCallback<Integer> resultListener) {
        super(context);
        this.resultListener = resultListener;
        this.amount = amount;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj2019376869);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        SdkHelper.reportUiOpen("backBox");

        // day must be set before bindViews, because updateAdCount reads the counter for this day
        // number.
        day = MaterialApi.getInstance().computeDayNo(getContext());
        bindViews();
    }

    /**
     * The day number captured in onCreate, used for the displayed counter and the video label. The
     * grant path computes today again on its own.
     */
    private int day;

    /**
     * Left empty, so the back key neither closes the dialog nor reports a result. Only the close
     * icon and the claim paths end it.
     */
    @Override
    public void onBackPressed() {

    }

    private void bindViews() {
        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) {
                    return;
                }
                if (isShowing()) {
                    dismiss();
                }
                if (resultListener != null) {
                    resultListener.onResult(0);
                }
            }
        });

        findViewById(R.id.bottom_btn_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AppUtils.isActionDebounced()) {
                    return;
                }

                SdkHelper.reportViewClick("backBox", "doubleClaim");
                onDoubleClaimClicked();
            }
        });

        TextView claimTv = findViewById(R.id.claim_tv);
        // The underline flag is ORed in, so the text keeps its other paint flags.
        claimTv.getPaint().setFlags(claimTv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); // 添加下划线
        claimTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AppUtils.isActionDebounced()) {
                    return;
                }
                SdkHelper.reportViewClick("backBox", "claim");
                grantReward(1);
            }
        });

        TextView midTv = findViewById(R.id.mid_tv_2);
        midTv.setText(StringFormatter.getFormattedResource(R.string.projet_a_419, amount));

        TextView bottomBtnTv = findViewById(R.id.bottom_btn_tv);
        // The button text is formatted with a fixed 5, the same multiplier that grantReward(5)
        // uses.
        bottomBtnTv.setText(StringFormatter.getFormattedResource(R.string.projet_a_420, 5));

        adNumberText = findViewById(R.id.bottom_btn_ad_number_tv);
        updateAdCount();
    }

    private TextView adNumberText;

    private void updateAdCount() {
        int count = ColorRecordStore.getInstance().getBackRewardClaimCount(day);
        // Renders as count/2, for example "1/2" after one successful video today.
        adNumberText.setText(count + "/2");
    }

    public static void showRewardDialog(Context context, int amount, ResultCallback<Integer> resultListener) {
        RewardBoxDialog dialog = new RewardBoxDialog(context, amount, resultListener);
        dialog.show();
    }

    private void onDoubleClaimClicked() {
        requestVideoClaim();
    }

    private void requestVideoClaim() {
        // The label sent with the video numbers the attempt: it ends in _1 with no videos today
        // and in _2 after one.
        int count = ColorRecordStore.getInstance().getBackRewardClaimCount(day);
        VideoAdManager.getInstance().clickVideo(null,
                (Activity) BaseApplication.cur().getMainAct(), "returnGetRewardX5_" + (count + 1), new ResultCallback<Integer>() {
                    @Override
                    public void onResult(Integer integer) {

                        // Result 2 only shows a toast; values other than 1 and 2 are ignored.
                        if (integer == 2) {
                            Logger2.showToast(BaseApplication.cur(), BaseApplication.cur().getString(R.string.videoAdFail));
                        }

                        if (integer == 1) {

                            int today = MaterialApi.getInstance().computeDayNo(RewardBoxDialog.this.getContext());
                            // The stored count for today's day number is incremented and returned.
                            // The counter label is refreshed before the threshold check.
                            int count = ColorRecordStore.getInstance().incrementBackRewardClaim(today);
                            refreshCount();
                            // 看满两次广告后发放五倍奖励
                            if (count >= 2) {
                                // The first success only advances the counter. Once the returned
                                // count is 2 or more, each success grants five times the reward
                                // and closes the dialog.
                                grantReward(5);
                            }
                        }
                    }
                });
    }

    private void refreshCount() {
        updateAdCount();
    }

    private void grantReward(int multiplier) {
        // A multiplier of 1 adds 20 diamonds and 1 tip; a multiplier of 5 adds 100 diamonds and 5
        // tips.
        int diamondBase = 20;
        FlameManager.getInstance().addDiamonds(diamondBase * multiplier);
        GameEventReporter.reportItemGet(null, 101, 20 * multiplier, FlameManager.getInstance().getDiamondCount(), "welcomeX" + multiplier);
        // The return value of addTips is passed as the reported total, so the tip is added while
        // the event is being built.
        GameEventReporter.reportItemGet(null, 1, 1 * multiplier,
                ColorUserStore.getInstance().addTips(UserColorHolder.getInstance().getUserColorInfo().userId,
                        1 * multiplier), "welcomeX" + multiplier);

        // The caller hears the diamond amount only after dismiss, and the event bus is posted
        // last.
        dismiss();
        if (resultListener != null) {
            resultListener.onResult(diamondBase * multiplier);
        }
        AppEventBus.getInstance().post(new RewardGrantedEvent());
    }
}
