/*
 * Shows a full-screen dialog on a transparent background. The close and cancel buttons only
 * dismiss it, while the remove-ads button dismisses it and then opens the tip dialog for "ad".
 * show2 builds the dialog, stores the callback and shows it. onCreate then inflates the layout,
 * configures the window, reports the open event and wires the buttons.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.bitmap.PaintActions;
import app.dialog3.BaseDialog;
import com.myproject.paintcore.R;
import game.sdk.bridge.BridgeCallback;
import game.sdk.bridge.SdkHelper;

public class ManyAdsDialog extends BaseDialog {
    private final int theme;
    private BridgeCallback<Boolean> callback;
    public ManyAdsDialog(@NonNull Context context ,int theme) {
        super(context);
        this.theme = theme;
    }

    /**
     * Must run after setContentView, because findViewById looks up views in the inflated
     * dialog_many_ads layout. The isShowing checks stop a second tap from dismissing a dialog that
     * is already closed.
     */
    private void bindButtons() {
        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        findViewById(R.id.remove_ads_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
                // Runs whether or not the dialog was still showing, so every tap on this button
                // requests the tip dialog.
                PaintActions.showTipDialog("ad");
            }
        });
    }

    public static void show2(Context context ,int theme , BridgeCallback<Boolean>callback) {
        ManyAdsDialog adsDialog = new ManyAdsDialog(context, theme);
        adsDialog.setCallback(callback);
        adsDialog.show();
    }

    private void setCallback(BridgeCallback<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_many_ads);
        // Taps outside the window do not close it, so the three buttons are the on-screen way out.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window !=null) {
            // 透明背景
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 全屏显示
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // 居中显示
            window.setGravity(Gravity.CENTER);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        SdkHelper.reportUiOpen("zy_many_ads");
        bindButtons();
    }
}
