/*
 * Offers to unlock a material by spending diamonds, logs each tap through GameEvents and reports
 * the outcome to the caller through one Boolean callback. showDiamondUnlock builds the dialog on
 * the main activity, attaches the callback and shows it. onCreate then sets up the full-screen
 * window, wires the buttons and reads the price from AppConfig. A diamond tap either spends the
 * price and reports true, or opens the top-up screen, shows a toast and reports false. Close and
 * back both report false.
 */
package app.dialog3;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;

import achievement.FlameManager;
import app.bitmap.AppConfig;
import app.bitmap.AppUtils;
import app.bitmap.GameEvents;
import app.bitmap.PaintActions;
import game.sdk.bridge.ResultCallback;

public class DiamondUnlockDialog extends BaseDialog implements View.OnClickListener {

    private final MaterialInfo adData;

    /**
     * Fallback price, kept when the configured string does not parse as an int.
     */
    private int requiredDiamonds = 75;

    private TextView buttonTextView;

    private ResultCallback<Boolean> resultCallback;

    public DiamondUnlockDialog(@NonNull Context context, MaterialInfo data) {
        super(context);
        this.adData = data;
    }

    private void initViews() {
        findViewById(R.id.close_iv).setOnClickListener(v -> {
            GameEvents.reportElementUse(adData, "diam_unlock_close");
            dismiss();
            if (resultCallback != null) {
                resultCallback.onResult(false);
            }
        });
        findViewById(R.id.btn_ll).setOnClickListener(this);
        buttonTextView = findViewById(R.id.btn_tv);
    }


    private void loadRequiredDiamonds() {
        String diam = AppConfig.getUnlockAd2Diam();
        try {
            requiredDiamonds = Integer.parseInt(diam);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shows the raw string rather than requiredDiamonds: with a config of "abc", parsing
        // fails, the price stays 75 and the button still reads "abc".
        buttonTextView.setText(diam);
    }

    public static void showDiamondUnlock(MaterialInfo data, ResultCallback<Boolean> callback) {
        DiamondUnlockDialog dialog = new DiamondUnlockDialog(BaseApplication.cur().getMainAct(), data);
        dialog.setResultCallback(callback);
        dialog.show();
    }

    private void setResultCallback(ResultCallback<Boolean> resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void onBackPressed() {
        // After the base back handling, the caller is told false, just as the close button does.
        super.onBackPressed();
        if (resultCallback != null) {
            resultCallback.onResult(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj01343150702);
        GameEvents.reportUiOpen(null, "window_unlock_diam", "");
        // Outside touches do not close the dialog, so close, back and the diamond button are the
        // only ways out, and each of them notifies the callback.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(-1, -1);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        initViews();
        // Must follow initViews, because loadRequiredDiamonds writes to buttonTextView, which
        // initViews looks up.
        loadRequiredDiamonds();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_ll) {
            GameEvents.reportElementUse(adData, "diam_unlock_diam");
            int diamondCount = FlameManager.getInstance().getDiamondCount();
            // The balance is compared before spending; at a price of 75, a balance of 75 succeeds
            // and 74 goes to top-up.
            if (diamondCount >= requiredDiamonds) {
                // The balance passed in is read before spendDiamonds, so the event carries the
                // pre-spend count.
                GameEvents.reportItemCostDetailed(adData, 101, requiredDiamonds,
                        FlameManager.getInstance().getDiamondCount(), "unlock_pic_ad2diam");
                FlameManager.getInstance().spendDiamonds(requiredDiamonds);
                dismiss();
                if (resultCallback != null) {
                    resultCallback.onResult(true);
                }
            } else {
                // The dialog also closes after sending the user to top up, so trying again needs a
                // new dialog.
                PaintActions.navigateToDiamondTopUp();
                AppUtils.showToastRes(BaseApplication.cur(), R.string.projet_str_insufficient);
                dismiss();
                if (resultCallback != null) {
                    resultCallback.onResult(false);
                }
            }
        }
    }
}
