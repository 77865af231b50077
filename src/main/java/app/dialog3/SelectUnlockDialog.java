/*
 * Lets the user unlock a material either by watching a rewarded video or by spending diamonds, and
 * shows a preview image of the material. showSelectUnlock builds the dialog on the main activity
 * with an optional button label and a Boolean callback, then shows it. onCreate sets up the
 * full-screen window, wires the controls and loads the diamond price from AppConfig. The video
 * path hands off to VideoAdManager and closes the dialog once it gets a result of 1 or 2. The
 * diamond path uses the same price check as the plain diamond dialog, and every tap is logged
 * through GameEvents under its own element name.
 */
package app.dialog3;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;

import achievement.FlameManager;
import achievement.VideoAdManager;
import app.bitmap.AppConfig;
import app.bitmap.AppUtils;
import app.bitmap.GameEvents;
import app.bitmap.PaintActions;
import game.sdk.bridge.ResultCallback;

public class SelectUnlockDialog extends BaseDialog implements View.OnClickListener {
    private MaterialInfo adData;

    private ImageView contentImageView;

    private LinearLayout buttonLayout;

    private ImageView closeImageView;

    private final String unlockText;

    /**
     * Starts at 0 and is replaced by the parsed config value. If parsing fails it stays 0, so the
     * balance check passes for any count of zero or more and spendDiamonds is given 0.
     */
    private int requiredDiamonds;

    private TextView buttonTextView;

    private ResultCallback<Boolean> resultCallback;


    public SelectUnlockDialog(@NonNull Context context, MaterialInfo data, String unlockText) {
        super(context);
        this.adData = data;
        this.unlockText = unlockText;
    }

    private void setResultCallback(ResultCallback<Boolean> resultCallback) {
        this.resultCallback = resultCallback;
    }


    private void loadRequiredDiamonds() {
        String diam = AppConfig.getUnlockAd2Diam();
        try {
            requiredDiamonds = Integer.parseInt(diam);
        } catch (Exception e) {
            e.printStackTrace();
        }
        buttonTextView.setText(diam);
    }


    public static void showSelectUnlock(MaterialInfo data, String unlockText, ResultCallback<Boolean> callback) {
        SelectUnlockDialog dialog = new SelectUnlockDialog(BaseApplication.cur().getMainAct(), data, unlockText);
        dialog.setResultCallback(callback);
        dialog.show();
    }

    private void initViews() {
        contentImageView = findViewById(R.id.iv_content);
        buttonLayout = findViewById(R.id.ll_button);
        closeImageView = findViewById(R.id.iv_dialog_close);

        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameEvents.reportElementUse(adData, "select_unlock_ad");
                VideoAdManager.getInstance().clickVideo(adData, (Activity) BaseApplication.cur().getMainAct(),
                        TextUtils.isEmpty(unlockText) ? "Unlock" : unlockText, new ResultCallback<Integer>() {
                            @Override
                            public void onResult(Integer result) {
                                // 1 reports true and 2 reports false, and both close the dialog.
                                // Any other value leaves the dialog open and sends nothing to
                                // resultCallback.
                                if (result == 2) {
                                    dismiss();
                                    if (resultCallback != null) {
                                        resultCallback.onResult(false);
                                    }
                                } else if (result == 1) {
                                    dismiss();
                                    if (resultCallback != null) {
                                        resultCallback.onResult(true);
                                    }
                                }
                            }
                        });
            }
        });
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameEvents.reportElementUse(adData, "select_unlock_close");
                // Closing here only dismisses the dialog; unlike back, it sends nothing to
                // resultCallback.
                dismiss();
            }
        });
        // The preview is loaded only when there is material data and a main activity; otherwise
        // the image view keeps whatever the layout gives it.
        if (adData != null && BaseApplication.cur().getMainAct() != null) {
            // A material whose property is "mystery" shows a fixed centered image instead of its
            // own source image.
            if ("mystery".equals(adData.getProperty())) {
                contentImageView.setScaleType(ImageView.ScaleType.CENTER);
                contentImageView.setImageResource(R.mipmap.kj01791329382);
            } else {
                PaintActions.loadSourceImage(adData, contentImageView);
            }
        }
        // btn_ll is the diamond button handled by onClick, separate from ll_button, which starts
        // the video.
        findViewById(R.id.btn_ll).setOnClickListener(this);
        buttonTextView = findViewById(R.id.btn_tv);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (resultCallback != null) {
            resultCallback.onResult(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj01479745462);
        GameEvents.reportUiOpen(null, "window_unlock_select", "");
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(-1, -1);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        initViews();
        // Runs after initViews, because initViews must first look up the buttonTextView this
        // method writes to.
        loadRequiredDiamonds();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_ll) {
            GameEvents.reportElementUse(adData, "select_unlock_diam");
            int diamondCount = FlameManager.getInstance().getDiamondCount();
            if (diamondCount >= requiredDiamonds) {
                GameEvents.reportItemCostDetailed(adData, 101, requiredDiamonds,
                        FlameManager.getInstance().getDiamondCount(), "unlock_pic_ad2diam");
                FlameManager.getInstance().spendDiamonds(requiredDiamonds);
                dismiss();
                if (resultCallback != null) {
                    resultCallback.onResult(true);
                }
            } else {
                // With too few diamonds the dialog opens top-up, shows a toast and closes, and
                // resultCallback is not called on this path.
                PaintActions.navigateToDiamondTopUp();
                AppUtils.showToastRes(BaseApplication.cur(), R.string.projet_str_insufficient);
                dismiss();
            }
        }
    }
}
