/*
 * Offers a full-screen prompt where the player either declines or watches a rewarded video to get
 * 100 diamonds. onCreate styles the window, reports the open event, wires the two buttons and the
 * highlighted title, then starts a pulse on the ad button. The caller's RewardCallback gets 0 when
 * the player leaves by the close icon or the back key, and 100 after a successful video. A failed
 * video only shows a toast and leaves the dialog open.
 */
package app.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;

import achievement.FlameManager;
import achievement.VideoAdManager;
import app.bitmap.AnimUtils;
import app.bitmap.AppUtils;
import app.bitmap.GameEvents;
import app.dialog3.BaseDialog;
import app.paint.debug.Logger2;
import game.sdk.bridge.SdkHelper;
import game.sdk.bridge.ResultCallback;
import listener.RewardCallback;

public class DiamondDialog extends BaseDialog {

    /**
     * Receives the diamonds granted: 0 on decline, 100 on a successful video. It may be null, so
     * every call site checks it first.
     */
    private final RewardCallback callback;

    public DiamondDialog(@NonNull Context context, RewardCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj0353052429);
        // Outside touches are ignored, so the dialog ends only through the close icon, the back
        // key or a rewarded video, and each of these reports a result.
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

        SdkHelper.reportUiOpen("backDoubleBox");

        bindButtons();
        startButtonPulse();
    }

    @Override
    public void onBackPressed() {
        // The back key takes the default cancel path and still reports 0 to the caller, as the
        // close icon does.
        super.onBackPressed();

        if (callback != null) {
            callback.onResult(0);
        }
    }

    private void bindButtons() {
        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A click inside the shared debounce window is dropped, so a quick double tap
                // cannot report or deliver the result twice.
                if (AppUtils.isActionDebounced()) {
                    return;
                }
                SdkHelper.reportViewClick("backDoubleBox", "rejectDiamond");
                if (isShowing()) {
                    dismiss();
                }
                if (callback != null) {
                    callback.onResult(0);
                }

            }
        });

        findViewById(R.id.store_ad_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isActionDebounced()) {
                    return;
                }
                SdkHelper.reportViewClick("backDoubleBox", "doubleDiamond");
                onDoubleClicked();
            }
        });

        TextView textView = findViewById(R.id.store_title);

        // The string must contain one '(' before one ')'. The text between them is colored after
        // both brackets are stripped.
        String msg = getContext().getString(R.string.projet_a_409);

        int start = msg.indexOf("(");
        int end = msg.indexOf(")");
        msg = msg.replace("(", "").replace(")", "");
        // Span end: once both brackets are removed, the inner text moves one place left and ends
        // at end-2, so the exclusive end is end-1. For "Get (100) gems", start is 4 and end is 8;
        // in "Get 100 gems" the digits sit at 4..6, and the span runs from 4 up to 7.
        SpannableStringBuilder spannable = new SpannableStringBuilder(msg);
        // 括号内的文字设为红色
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0006")), start, end - 2 + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);

    }

    private void startButtonPulse() {
        final View button = findViewById(R.id.store_ad_btn);
        ObjectAnimator pulse = AnimUtils.createWobbleAnimator(button, 0.91f, 1.0f, 5.0f, 3, 2100);
        // Replaces the helper's repeat count: three repeats mean four plays in total, after which
        // the animation stops.
        pulse.setRepeatCount(3);
        pulse.start();
    }

    private void onDoubleClicked() {
        requestDoubleDiamond();
    }

    private void requestDoubleDiamond() {
        // The ad result arrives as an integer. 1 grants the reward, 2 shows the failure toast, and
        // any other value changes nothing and leaves the dialog open.
        VideoAdManager.getInstance().clickVideo(null,
                (Activity) BaseApplication.cur().getMainAct(), "doubleDiamond", new ResultCallback<Integer>() {
                    @Override
                    public void onResult(Integer integer) {

                        if (integer == 2) {
                            Logger2.showToast(BaseApplication.cur(), BaseApplication.cur().getString(R.string.videoAdFail));
                        }

                        if (integer == 1) {
                            // The diamonds are added before the event is reported, so the reported
                            // balance already includes these 100.
                            FlameManager.getInstance().addDiamonds(100);
                            GameEvents.reportItemGet(null, 101, 100, FlameManager.getInstance().getDiamondCount(), "doubleDiamond");

                            // The dialog closes before the caller is told, in the same order the
                            // close icon uses.
                            dismiss();
                            if (callback != null) {
                                callback.onResult(100);
                            }

                        }
                    }
                });
    }

    /**
     * Builds and shows a fresh dialog on each call; the callback is fixed at construction.
     */
    public static void showDiamondDialog(Context context, RewardCallback callback) {
        DiamondDialog dialog = new DiamondDialog(context, callback);
        dialog.show();
    }
}
