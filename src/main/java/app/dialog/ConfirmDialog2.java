/*
 * Shows a full-screen yes/no confirmation and reports the choice through a Boolean callback. The
 * ok button reports true, while the close button, the cancel button and the back key each report
 * false. showConfirm sets the callback before show(), so it is in place when onCreate binds the
 * buttons. Each button handler dismisses first, and only while the dialog is still showing, then
 * notifies. A missing callback is skipped.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.dialog3.BaseDialog;
import game.sdk.bridge.ResultCallback;
import game.sdk.bridge.SdkHelper;
import com.myproject.paintcore.R;

public class ConfirmDialog2 extends BaseDialog {

    /**
     * May stay null, so each of the four notifying paths checks it before calling.
     */
    private ResultCallback<Boolean> callback;
    /**
     * Analytics name used when the dialog opens. When it is empty, a fixed fallback name is
     * reported instead.
     */
    private String eventName;

    public ConfirmDialog2(@NonNull Context context) {
        super(context);
    }

    public static void showConfirm(Context ctx,ResultCallback<Boolean> cb) {
        ConfirmDialog2 dialog = new ConfirmDialog2(ctx);
        dialog.setCallback(cb);
        dialog.show();
    }

    private void bindView() {
        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing guard keeps an already closed dialog from being dismissed again.
                // The callback still fires either way.
                if (isShowing()) {
                    dismiss();
                }
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
        findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
        findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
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
    public void onBackPressed() {
        // The superclass handles the back key first. False is reported afterwards, just as for the
        // close and cancel buttons.
        super.onBackPressed();
         if (callback != null) {
             callback.onResult(false);
         }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj97514036);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // A color value of 0 is fully transparent. Combined with the MATCH_PARENT size and the
        // fullscreen flag, only the layout's own drawing shows across the whole screen.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (!TextUtils.isEmpty(eventName)) {
            SdkHelper.reportUiOpen(eventName);
        } else {
            SdkHelper.reportUiOpen("followCancelDialog");
        }
        // Must run after setContentView, because the views it looks up exist only once the layout
        // has been inflated.
        bindView();
    }

}
