/*
 * Shows a full-screen notice with one action. The ok button dismisses the dialog and then reports
 * 1 through the Integer callback, while the close button only dismisses. Both buttons ignore taps
 * that AppUtils.isActionDebounced flags, so a rapid second tap neither dismisses twice nor fires
 * the callback again. The static showDiamondEmpty sets the callback before showing the dialog.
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

public class DiamondEmptyDialog extends BaseDialog {

    /**
     * Receives 1, and only from the ok button. When it is null, nobody is notified.
     */
    private ResultCallback<Integer> callback;

    public DiamondEmptyDialog(@NonNull Context context) {
        super(context);
    }

    public static void showDiamondEmpty(Context ctx,ResultCallback<Integer> cb) {
        DiamondEmptyDialog dialog = new DiamondEmptyDialog(ctx);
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
                // Closing here tells the callback nothing, so a caller learns only about the ok
                // choice.
                dismiss();
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) {
                    return;
                }
                dismiss();
                if (callback != null) {
                    callback.onResult(1);
                }
            }
        });
    }

    public void setCallback(ResultCallback<Integer> cb){
        this.callback = cb;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent background, MATCH_PARENT size and fullscreen flag let the layout cover
        // the whole screen, with the status bar hidden.
        setContentView(R.layout.kj0990898875);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Reported on each creation, before the buttons are bound.
        SdkHelper.reportUiOpen("diamEmpty");
        bindView();
    }

}
