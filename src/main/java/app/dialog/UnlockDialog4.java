/*
 * Offers to unlock one material, either by paying diamonds or by watching a video ad. onCreate
 * sets up a full-screen transparent window that ignores outside taps, and bindListeners wires the
 * close button. It then runs bindContent to show the material's image and bindViews to set the
 * price text and the action button. Unlock type 3 pays through unlockWithCoins, and any other type
 * plays an ad through unlockWithAd. Both paths close the dialog and report true or false to
 * resultCallback, except when the ad result is neither 1 nor 2.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;

import achievement.LanleZoManager;
import achievement.FlameManager;
import achievement.StoryProgressManager;
import achievement.VideoAdManager;
import app.bitmap.AppUtils;
import app.bitmap.GameEvents;
import app.bitmap.PaintActions;
import app.dialog3.BaseDialog;
import game.sdk.bridge.SdkHelper;
import game.sdk.bridge.ResultCallback;
import toast.ToastHelper;

public class UnlockDialog4 extends BaseDialog {
    /**
     * Material being unlocked; its unlock type and unlock number decide the text shown and the
     * payment path.
     */
    private final MaterialInfo item;

    // contentText - Unlock content text
    private ImageView normalView;
    private ImageView wallpaperView;
    private View contentText;
    private ImageView diamondIcon;
    private LinearLayout buttonLayout;
    private TextView diamondText;

    /**
     * Receives true after a successful unlock and false after a failed one; a null callback is
     * skipped.
     */
    public ResultCallback<Boolean> resultCallback;
    public UnlockDialog4(@NonNull Context context, MaterialInfo itemInfo) {
        super(context);
        item = itemInfo;
    }

    public void setResultCallback(ResultCallback<Boolean> resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj01473608051);
        // Outside taps are ignored, so the dialog closes only through the close button or an
        // unlock outcome.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        SdkHelper.reportUiOpen("perSuccess");
        bindListeners();
    }

    // Show unlock dialog
    public static void showUnlock(Context context, MaterialInfo itemInfo, ResultCallback<Boolean> resultCallback) {
        UnlockDialog4 unlockDialog = new UnlockDialog4(context, itemInfo);
        unlockDialog.setResultCallback(resultCallback);
        unlockDialog.show();
    }

    private void bindListeners() {
        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) {
                    return;
                }
                dismiss();
            }
        });
        bindContent();
        bindViews();
    }

    private void bindContent() {
        normalView = findViewById(R.id.iv_content_normal);
        wallpaperView = findViewById(R.id.iv_content_wallpaper);
        if (item != null) {
            // Wallpaper materials use their own image view; the other view is hidden so only one
            // image shows.
            if (PaintActions.isWallpaperItem(item)) {
                normalView.setVisibility(View.GONE);
                wallpaperView.setVisibility(View.VISIBLE);
                PaintActions.loadSourceImage(item, wallpaperView);
            } else {
                normalView.setVisibility(View.VISIBLE);
                wallpaperView.setVisibility(View.GONE);
                PaintActions.loadSourceImage(item, normalView);
            }
        }
    }

    private void unlockWithCoins() {
        int i = FlameManager.getInstance().getDiamondCount();
        // Example: a balance of 50 against an unlock number of 30 takes the paying branch. A
        // balance of 20 against 30 closes the dialog, opens the diamond top-up screen, shows the
        // insufficient toast and reports false.
        if (i >= item.getUnlockNumber()) {
            // The cost is reported with the balance read before spending.
            GameEvents.reportItemCostDetailed(item, 101, item.getUnlockNumber(), i, "ziyou_pic");
            FlameManager.getInstance().spendDiamonds(item.getUnlockNumber());
            // Materials that belong to a group are marked unlocked through story progress; others
            // are recorded as diamond unlocks under their id as a string.
            if (LanleZoManager.getInstance().getGroupOfMaterial(item.getId())!=null) {
                StoryProgressManager.getInstance().markSourceUnlocked(item);
            } else {
                FlameManager.getInstance().markDiamondUnlocked(item.getId()+"");
            }
            dismiss();
            if (resultCallback != null) {
                resultCallback.onResult(true);
            }
        } else {
            dismiss();
            PaintActions.navigateToDiamondTopUp();
            AppUtils.showToastRes(BaseApplication.cur(), R.string.projet_str_insufficient);
            if (resultCallback != null) {
                resultCallback.onResult(false);
            }
        }
    }

    // 使用视频解锁对应资源
    private void unlockWithAd() {
        // The ad runs on the main activity, with the placement name, the string "1" and the item
        // id as arguments.
        VideoAdManager.getInstance().handleVideoClick(item, (Activity) BaseApplication.cur().getMainAct(),
                "unlockSquareDrawSame", "1", String.valueOf(item.getId()), new ResultCallback<Integer>() {
                    @Override
                    public void onResult(Integer videoResult) {
                        // Result 1 closes the dialog, unlocks the item by its id and reports true.
                        // Result 2 closes it, shows the ad failure toast and reports false. Any
                        // other value leaves the dialog open and calls nothing.
                        if (videoResult == 1) {
                            dismiss();
                            VideoAdManager.getInstance().unlockVideo(String.valueOf(item.id));
                            if (resultCallback != null) {
                                resultCallback.onResult(true);
                            }
                        } else if (videoResult == 2) {
                            dismiss();
                            ToastHelper.getInstance().show(BaseApplication.cur().getMainAct().getResources().getString(R.string.videoAdFail));
                            if (resultCallback != null) {
                                resultCallback.onResult(false);
                            }
                        }
                    }
                });
    }

    private void bindViews() {
        contentText = findViewById(R.id.tv_dialog_content);
        diamondIcon = findViewById(R.id.diamond_icon_iv);
        diamondText = findViewById(R.id.diamond_tv);
        if (item.getUnlockType() == 3) {  //Diamond unlock
            diamondText.setText(String.valueOf(item.getUnlockNumber()));
            contentText.setVisibility(View.VISIBLE);
        } else {
            // Non-diamond types show the to-unlock text with a different icon in place of the
            // diamond price.
            diamondText.setText(R.string.projet_str_to_unlock);
            diamondIcon.setImageResource(R.mipmap.kj0243353801);
            contentText.setVisibility(View.GONE);//Ad unlock
        }
        buttonLayout = findViewById(R.id.ll_button);
        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is checked again on each click, so the path taken matches the text set
                // above.
                if (item.getUnlockType() == 3) {
                    unlockWithCoins();
                } else {
                    unlockWithAd();
                }
            }
        });
    }
}
