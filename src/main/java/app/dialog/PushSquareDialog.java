/*
 * Asks the player to confirm a square push and returns the answer through a Boolean
 * ResultCallback. If ColorRecordStore allows a push for today's day number, confirming needs
 * nothing more; otherwise the player must first watch a rewarded video. Confirming reports true,
 * while the cancel button and the close icon report false, each after dismissing. showDialog sets
 * the callback through setCallback before show, so it is in place when the buttons are bound.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;

import achievement.VideoAdManager;
import app.bitmap.AppUtils;
import app.lanlezo.MaterialApi;
import app.colors.ColorRecordStore;
import app.dialog3.BaseDialog;
import game.sdk.bridge.SdkHelper;
import game.sdk.bridge.ResultCallback;

public class PushSquareDialog extends BaseDialog {

    /**
     * Null until setCallback runs. Each call site checks for null, so a dialog without one simply
     * closes.
     */
    private ResultCallback<Boolean> callback;

    public PushSquareDialog(@NonNull Context context) {
        super(context);
    }

    public static void showDialog(Context context, ResultCallback<Boolean> callback) {
        PushSquareDialog dialog = new PushSquareDialog(context);
        dialog.setCallback(callback);
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kj697622385);

        // An outside touch closes the dialog without running any of the click listeners below, so
        // this class does not call the callback in that case.
        setCanceledOnTouchOutside(true); // 点击空白区域关闭

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        SdkHelper.reportUiOpen("pushSquareInfo");

        bindButtons();
        setTitleWithImage();
    }

    private void bindButtons() {
        TextView pushOk = findViewById(R.id.push_ok);
        // today is read once at binding, so the choice between the free path and the video path
        // stays fixed while this dialog is open, even if the day changes.
        int today = MaterialApi.getInstance().computeDayNo(BaseApplication.cur());
        final boolean ignoreDaily = ColorRecordStore.getInstance().canSquarePush(today);
        if (ignoreDaily) {
            // When a free push is available, the button's drawables are cleared so no icon shows
            // beside its text.
            pushOk.setCompoundDrawables(null, null, null, null); // 四个方向都不设置
        }
        findViewById(R.id.push_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (AppUtils.isActionDebounced()) {
                    return;
                }
                // Free path: the dialog closes and confirms at once, with no video.
                if (ignoreDaily) {
                    PushSquareDialog.this.dismiss();
                    confirmFromDialog(PushSquareDialog.this);
                } else {
                    // A video result of 1 confirms; 2 shows a failure toast and keeps the dialog
                    // open; any other value does nothing.
                    VideoAdManager.getInstance().clickVideo(null, (Activity) BaseApplication.cur().getMainAct(), "pushSquareImage", new ResultCallback<Integer>() {
                        @Override
                        public void onResult(Integer integer) {
                            if (integer == 2) {
                                AppUtils.showToast(BaseApplication.cur(), BaseApplication.cur().getString(R.string.videoAdFail));
                            } else if (integer == 1) {
                                PushSquareDialog.this.dismiss();
                                confirmFromDialog(PushSquareDialog.this);
                            }

                        }
                    });

                }
            }
        });

        // Cancel and the close icon behave the same: dismiss, then report false.
        findViewById(R.id.push_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AppUtils.isActionDebounced()) {
                    return;
                }
                PushSquareDialog.this.dismiss();
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });

        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (AppUtils.isActionDebounced()) {
                    return;
                }
                PushSquareDialog.this.dismiss();
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }

    private void setTitleWithImage() {
        TextView textView2 = findViewById(R.id.title_tv_3);

        // A '#' is appended as the placeholder that the image will replace.
        final String msg = BaseApplication.cur().getString(R.string.projet_a_242) + "#";

        SpannableStringBuilder ssb = new SpannableStringBuilder(msg);
        // indexOf finds the first '#'. If the translated string already contains one, the image is
        // placed there and the trailing '#' stays as plain text.
        int start = ssb.toString().indexOf("#");
        int end = start + 1;
        // 关键：使用 ImageSpan 替换 "#"
        ImageSpan imageSpan = new ImageSpan(BaseApplication.cur(), R.mipmap.kj0592567762);
        ssb.setSpan(imageSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView2.setText(ssb);
    }

    // 内部方法：执行确认逻辑
    private static void confirmFromDialog(PushSquareDialog dialog) {
        dialog.notifyConfirmed();
    }

    /**
     * Sends true to the caller; both the free path and the video path reach it.
     */
    private void notifyConfirmed() {
        if (callback != null) {
            callback.onResult(true);
        }
    }

    /**
     * Must be called before the player can click; a later call replaces the earlier callback.
     */
    public void setCallback(ResultCallback<Boolean> callback) {
        this.callback = callback;
    }
}
