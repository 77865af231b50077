/*
 * Offers early unlocking of one MaterialInfo item through a rewarded video. onCreate reports the
 * open, creates a main-thread Handler, shows the item's image in the view that matches its type,
 * writes how many days remain until the item's pushDay, and schedules a tip to hide after three
 * seconds. A successful video records the item in UnlockStore for today and reports true; a failed
 * one shows a toast and reports false. The overridden dismiss clears the Handler, so the delayed
 * tip task cannot run after the dialog closes.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;

import achievement.UnlockStore;
import achievement.VideoAdManager;
import app.bitmap.GameEvents;
import app.bitmap.PaintActions;
import app.bitmap.StringFormatter;
import app.lanlezo.MaterialApi;
import app.dialog3.BaseDialog;
import game.sdk.bridge.ResultCallback;
import toast.ToastHelper;

public class UnlockDialog3 extends BaseDialog {
    private ImageView closeButton;

    private TextView contentText;
    private LinearLayout buttonBar;


    /**
     * The item to unlock; its pushDay and id drive the text and the ad request.
     */
    private MaterialInfo pushItem;
    private ImageView normalImage;
    private ImageView wallpaperImage;

    /**
     * Created in onCreate. dismiss relies on it, so it exists only once the dialog has been
     * created.
     */
    private Handler handler;

    /**
     * Public, and also settable through setResultCallback. It gets true after a successful unlock
     * and false after a failed video; the close button does not call it.
     */
    public ResultCallback<Boolean> resultCallback;

    public UnlockDialog3(@NonNull Context context, MaterialInfo pushItem) {
        super(context);
        this.pushItem = pushItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj01154092934);

        GameEvents.reportUiOpen(pushItem, "window_zy_per_unlock","");

        handler = new Handler(Looper.getMainLooper());

        bindCloseButton();
        bindImages();
        bindContentText();
        scheduleTipHide();
    }

    private void bindCloseButton() {
        closeButton = findViewById(R.id.iv_dialog_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without reporting a result.
                dismiss();
            }
        });
    }

    private void bindImages() {
        normalImage = findViewById(R.id.iv_content_normal);
        wallpaperImage = findViewById(R.id.iv_content_wallpaper);

        if (pushItem != null) {
            // Wallpaper items use a separate image view, so when an item is set, one of the two
            // views is visible and receives the loaded image.
            if (PaintActions.isWallpaperItem(pushItem)) {
                normalImage.setVisibility(View.GONE);
                wallpaperImage.setVisibility(View.VISIBLE);
                PaintActions.loadSourceImage(pushItem, wallpaperImage);
            } else {
                normalImage.setVisibility(View.VISIBLE);
                wallpaperImage.setVisibility(View.GONE);
                PaintActions.loadSourceImage(pushItem, normalImage);
            }
        }
    }

    private void bindContentText() {
        contentText = findViewById(R.id.tv_dialog_content);

        // Example: pushDay 12 on day 10 gives 2. A pushDay already reached or passed gives 0 or
        // less, which is raised to 1, so the text never shows zero or negative days.
        int dayDiff = pushItem.pushDay - MaterialApi.getInstance().computeDayNo(getContext());

        if (dayDiff < 1) {
            dayDiff = 1;
        }

        String formatted = StringFormatter.getFormattedResource(R.string.projet_a_415, dayDiff);
        contentText.setText(formatted);

        contentText.getPaint().setFlags(contentText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); // 添加下划线

        buttonBar = findViewById(R.id.ll_button);
        buttonBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUnlockClicked();
            }
        });
    }

    private void onUnlockClicked() {
        requestUnlock();
    }

    private void requestUnlock() {
        // The request passes "1" and the item id as strings. Result 1 unlocks, 2 reports failure,
        // and other values are ignored.
        VideoAdManager.getInstance().handleVideoClick(pushItem,
                (Activity) BaseApplication.cur().getMainAct(), "perUnlock", "1", String.valueOf(pushItem.getId()), new ResultCallback<Integer>() {
                    @Override
                    public void onResult(Integer integer) {

                        if (integer == 1) {
                            // Closing first also cancels the pending tip task through the
                            // overridden dismiss.
                            dismiss();
                            int today = MaterialApi.getInstance().computeDayNo(UnlockDialog3.this.getContext());
                            // The unlock is stored under today's day number before the caller is
                            // told.
                            UnlockStore.getInstance().addSource(today, pushItem);
                            if (resultCallback != null) {
                                resultCallback.onResult(true);
                            }

                        } else if (integer == 2) {
                            // 加载失败
                            ToastHelper.getInstance().show(BaseApplication.cur().getMainAct().getResources().getString(R.string.videoAdFail));
                            if (resultCallback != null) {
                                resultCallback.onResult(false);
                            }
                        }
                    }
                });
    }

    private void scheduleTipHide() {
        final View tipText = findViewById(R.id.mid_tip_tv);

        // Runs on the main looper after 3000 ms. The isShowing check skips the hide when the
        // dialog has already closed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    tipText.setVisibility(View.GONE);
                }
            }
        }, 3000);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removes every task and message still pending on this handler, including the tip hide.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Replaces the public field; setting it after an unlock has finished does not affect that
     * result.
     */
    public void setResultCallback(ResultCallback<Boolean> resultCallback) {
        this.resultCallback = resultCallback;
    }

}
