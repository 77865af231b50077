/*
 * Shows a full-screen confirmation dialog: its OK button reports true to a callback set by the
 * caller, and its close and cancel buttons only dismiss it. Callers use showConfirm or showPicker,
 * which set the callback before show(), so the callback is in place when the listeners fire.
 * onCreate reports the screen as opened under titleKey, or under "delete_dialog" when titleKey is
 * null or empty. It then wires the buttons and fills the optional texts from resource ids.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.dialog3.BaseDialog;
import com.myproject.paintcore.R;
import game.sdk.bridge.ResultCallback;
import game.sdk.bridge.SdkHelper;

public class ConfirmDialog extends BaseDialog {

    private String titleKey;
    /**
     * Boxed so that null can mean "keep the layout's text", because setupTexts only overwrites
     * views whose id is non-null. Both fields are public, but setting them only has an effect
     * before onCreate runs.
     */
    public Integer pickerRes;
    public Integer topTextRes;
    private ResultCallback<Boolean> callback;

    public ConfirmDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Uses the one-argument constructor, so titleKey, topTextRes and pickerRes stay null and the
     * layout texts are left as they are.
     */
    public static void showConfirm(Context context, ResultCallback<Boolean> callback) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setCallback(callback);
        dialog.show();
    }

    private void setupButtons() {
        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ConfirmDialog.this.isShowing()) {
                    ConfirmDialog.this.dismiss();
                }

            }
        });
        findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With no callback set, a tap on OK neither reports nor dismisses. The callback
                // only ever receives true, because close, cancel and outside taps dismiss without
                // calling it.
                if (ConfirmDialog.this.callback != null) {
                    ConfirmDialog.this.callback.onResult(true);
                    if (ConfirmDialog.this.isShowing()) {
                        ConfirmDialog.this.dismiss();
                    }
                }

            }
        });
        findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ConfirmDialog.this.isShowing()) {
                    ConfirmDialog.this.dismiss();
                }

            }
        });
    }

    private void setupTexts() {
        if (topTextRes != null) {
            TextView t = (TextView) this.findViewById(R.id.top_tv);
            // After unboxing, setText(int) treats the value as a string resource id.
            t.setText(topTextRes);
        }
        if (pickerRes != null) {
            TextView t = (TextView) this.findViewById(R.id.center_piker_item);
            t.setText(pickerRes);
        }
    }

    /**
     * The int arguments autobox into the Integer fields, so on this path both texts are always
     * overwritten.
     */
    public static void showPicker(Context context, String titleKey, int topTextRes, int pickerRes, ResultCallback<Boolean> callback) {
        ConfirmDialog dialog = new ConfirmDialog(context, titleKey, topTextRes, pickerRes);
        dialog.setCallback(callback);
        dialog.show();
    }

    public void setCallback(ResultCallback<Boolean> callback) {
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.kj1646390711);
        this.setCanceledOnTouchOutside(true);
        // A transparent background, MATCH_PARENT width and height, centred gravity and the
        // fullscreen flag let the layout itself cover the whole screen.
        Window window = this.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(-1, -1);
        window.setGravity(17);
        window.setFlags(1024, 1024);
        if (!TextUtils.isEmpty(titleKey)) {
            SdkHelper.reportUiOpen(titleKey);
        } else {
            SdkHelper.reportUiOpen("delete_dialog");
        }
        // findViewById needs the content view, so both setup calls come after setContentView.
        this.setupButtons();
        this.setupTexts();
    }

    public ConfirmDialog(@NonNull Context context, String titleKey, int topTextRes, int pickerRes) {
        super(context);
        this.topTextRes = topTextRes;
        this.pickerRes = pickerRes;
        this.titleKey = titleKey;
    }
}
