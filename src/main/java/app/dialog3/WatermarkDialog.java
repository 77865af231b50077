/*
 * Offers two ways past a watermark: a subscribe button and a video-ad unlock. The subscribe button
 * appears only for non-VIP users when AppUtils.isBlockedByDefault() holds; it dismisses the dialog
 * and calls successCallback with true. The video button runs PaintActions.unlockWatermark for
 * adItem. A result of 1 marks the item watermark-free, closes the dialog and calls cancelCallback
 * with true, while any other result calls cancelCallback with false. Opening the dialog reports a
 * "ui_open" event and asks the video-ad manager to track its status.
 */
package app.dialog3;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;

import java.util.HashMap;

import achievement.LocalizedImages;
import achievement.VideoAdManager;
import achievement.VipManager;
import achievement.WatermarkManager;
import app.bitmap.AppUtils;
import app.bitmap.PaintActions;
import game.sdk.bridge.ResultCallback;
import game.sdk.bridge.SdkHelper;

public class WatermarkDialog extends BaseDialog {
    /**
     * Called, with true, only from the subscribe button.
     */
    private ResultCallback<Boolean> successCallback;
    /**
     * Receives the video unlock outcome: true when unlocked, false otherwise.
     */
    private ResultCallback<Boolean> cancelCallback;
    private MaterialInfo adItem;
    private View subButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj26217628);
        setCanceledOnTouchOutside(true);

        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The buttons are looked up after setContentView, which they depend on.
        setupSubButton();
        bindButtons();
        initExtras();

        HashMap<String, Object> reportContent = new HashMap<>();
        reportContent.put("ui_name", "watermark_window");
        SdkHelper.trackEvent("ui_open", reportContent);
        VideoAdManager.getInstance().trackVideoStatus();
    }

    /**
     * Callbacks are read only when a button or the ad result fires, so they can be set at any time
     * before that.
     */
    public void setSuccessCallback(ResultCallback<Boolean> successCallback) {
        this.successCallback = successCallback;
    }

    public void setCancelCallback(ResultCallback<Boolean> cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    private void initExtras() {
    }

    /**
     * info supplies the id to mark watermark-free, so it must be non-null when a video unlock
     * succeeds.
     */
    public WatermarkDialog(@NonNull Context context, MaterialInfo info) {
        super(context, R.style.Theme_Light_NoTitle_Dialog);
        adItem = info;
    }

    private void bindButtons() {
        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.video_btn_ll).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showVideoAd();
            }
        });
    }

    private void setupSubButton() {
        ImageView watermarkImg = findViewById(R.id.watermark_iv);
        LocalizedImages.getInstance().setModalImage(watermarkImg);
        subButton = findViewById(R.id.sub_btn_ll);
        // GONE removes the button's space entirely for VIP users or when the check fails.
        if (!VipManager.getInstance().isVip() && AppUtils.isBlockedByDefault()) {
            subButton.setVisibility(View.VISIBLE);
            subButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before notifying, so the callback runs after the dialog has
                    // closed.
                    dismiss();
                    if (successCallback != null) {
                        successCallback.onResult(true);
                    }
                }
            });
        } else {
            subButton.setVisibility(View.GONE);
        }
    }

    private void showVideoAd() {
        PaintActions.unlockWatermark(adItem, new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer result) {
                // Result 2 shows a failure toast and then still falls through to the false
                // callback below.
                if (result != null && result == 2) {
                    AppUtils.showToast(BaseApplication.cur(), BaseApplication.cur().getString(R.string.videoAdFail));
                }
                if (result != null && result == 1) {
                    // The numeric id is turned into a string key by concatenation.
                    WatermarkManager.getInstance().markWatermarkFree("" + adItem.getId());
                    dismiss();
                    if (cancelCallback != null) {
                        cancelCallback.onResult(true);
                    }
                } else if (cancelCallback != null) {
                    cancelCallback.onResult(false);
                }
            }
        });
    }
}
