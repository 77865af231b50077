/*
 * Shows a full-screen leave confirmation and reports the choice through a Boolean callback. The ok
 * button reports true and the cancel button reports false. The close button only dismisses and
 * tells the callback nothing. Each button ignores taps that AppUtils.isActionDebounced flags,
 * which keeps a double tap from firing the callback twice. showLeaveConfirm sets the callback
 * before showing the dialog.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.dialog3.BaseDialog;
import game.sdk.bridge.ResultCallback;
import game.sdk.bridge.SdkHelper;
import com.myproject.paintcore.R;
import app.bitmap.AppUtils;

public class LeaveConfirmDialog extends BaseDialog {

    /**
     * May stay null. The ok and cancel handlers check it before calling, and the close handler
     * never uses it.
     */
    private ResultCallback<Boolean> callback;

    public LeaveConfirmDialog(@NonNull Context context) {
        super(context);
    }

    public static void showLeaveConfirm(Context ctx,ResultCallback<Boolean> cb) {
        LeaveConfirmDialog dialog = new LeaveConfirmDialog(ctx);
        dialog.setCallback(cb);
        dialog.show();
    }

    private void bindView() {
        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) {
                    return;
                }
                // Dismisses without notifying, so a caller waiting on the callback hears nothing
                // from this button.
                dismiss();
            }
        });
        findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) {
                    return;
                }
                // The dialog is dismissed before notifying, so by the time the callback runs it is
                // already closing.
                dismiss();
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
        findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) {
                    return;
                }
                dismiss();
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });

    }

    public void setCallback(ResultCallback<Boolean> cb){
        this.callback = cb;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj084288752);
        // A tap outside the content counts as a cancel and closes the dialog.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // The transparent background, MATCH_PARENT size and fullscreen flag let the layout cover
        // the whole screen, with the status bar hidden.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Reported each time the dialog is created, before its buttons are bound.
        SdkHelper.reportUiOpen("shareLeaveBox");
        bindView();
    }

}
