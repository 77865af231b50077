/*
 * Offers to unlock one material item, either by paying diamonds when its unlock type is 3 or by
 * watching a rewarded video for any other type. onCreate inflates the layout, reports the open
 * event, creates the main-thread handler, loads the preview image, sets the price or video label
 * and schedules the tip to hide. A tap on the button area routes to the diamond or video path.
 * Each path dismisses the dialog and reports true or false through resultCallback when one is set.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.bitmap.AppUtils;
import app.bitmap.GameEvents;
import app.bitmap.PaintActions;
import app.dialog3.BaseDialog;
import achievement.LanleZoManager;
import achievement.FlameManager;
import achievement.StoryProgressManager;
import achievement.VideoAdManager;
import game.sdk.bridge.ResultCallback;
import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import toast.ToastHelper;

public  class UnlockDiamondDialog extends  BaseDialog {
    private MaterialInfo unlockItem;
    private View contentText;
    private ImageView closeButton;
    private ImageView normalImage;
    private ImageView wallpaperImage;
    private ImageView diamondIcon;
    private TextView diamondText;
    private LinearLayout buttonLayout;
    private Handler handler;
    public UnlockDiamondDialog(@NonNull Context context ,MaterialInfo unlockItem) {
        super(context);
        this.unlockItem = unlockItem;
    }
    private void initCloseButton() {
        closeButton  = findViewById(R.id.iv_dialog_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    /**
     * Compares the current balance with the item's price. With 50 diamonds and a price of 30, the
     * cost event is reported with the pre-spend balance of 50, then 30 are spent. With only 20
     * diamonds, the dialog closes, the top-up screen opens, an insufficient-balance toast shows
     * and the callback gets false.
     */
    private void unlockWithDiamonds() {
        int currentDiamonds = FlameManager.getInstance().getDiamondCount();
        if (currentDiamonds >= unlockItem.getUnlockNumber()) {
            GameEvents.reportItemCostDetailed(unlockItem, 101,
             unlockItem.getUnlockNumber(), currentDiamonds,"ziyou_pic");
            FlameManager.getInstance().spendDiamonds(unlockItem.getUnlockNumber());
           //处理解锁逻辑
            if (LanleZoManager.getInstance().getGroupOfMaterial(unlockItem.getId()) !=null ) {
                StoryProgressManager.getInstance().markSourceUnlocked(unlockItem);
            }else {
                FlameManager.getInstance().markDiamondUnlocked(unlockItem.getId()+"");
            }
            dismiss();
            if (resultCallback !=null) resultCallback.onResult(true);

        }else {
           //去充值
            dismiss();
            PaintActions.navigateToDiamondTopUp();
            AppUtils.showToastRes(BaseApplication.cur(),R.string.projet_str_insufficient);
            if (resultCallback !=null) resultCallback.onResult(false);

        }
    }

    /**
     * The video result arrives later through the callback. Status 1 unlocks the item and reports
     * true, and status 2 shows the failure toast and reports false. Any other status leaves the
     * dialog open without calling resultCallback.
     */
    private void unlockWithVideo() {
        VideoAdManager.getInstance().handleVideoClick(unlockItem,(Activity) BaseApplication.cur().getMainAct(),
                "unlockSquareDrawSame", "1", unlockItem.getId() + "",
                new ResultCallback<Integer>() {
                    @Override
                    public void onResult(Integer videoStatus) {
                        if (videoStatus==1) {
                            dismiss();
                            VideoAdManager.getInstance().unlockVideo(String.valueOf(unlockItem.id));
                            if (resultCallback !=null) resultCallback.onResult(true);
                        }else  if (videoStatus==2) {
                            dismiss();
                            String toast = BaseApplication.cur().getMainAct().getResources().getString(R.string.videoAdFail);
                            ToastHelper.getInstance().show(toast);
                            if (resultCallback !=null) resultCallback.onResult(false);
                        }
                    }
                });
    }

    /**
     * Hides the middle tip after 3000 ms on the main looper; dismiss removes the pending runnable
     * so it does not fire after the dialog closes.
     */
    private void hideTipLater() {
        View midTipTv = findViewById(R.id.mid_tip_tv);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                midTipTv.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * Type 3 shows the diamond price and the content text. Any other type shows the video icon
     * with the to-unlock label and hides the content text. The click listener checks the type
     * again at tap time.
     */
    private void initUnlockViews() {
        contentText = findViewById(R.id.tv_dialog_content);
        diamondIcon = findViewById(R.id.diamond_icon_iv);
        diamondText = findViewById(R.id.diamond_tv);
        //权限 3:钻石解锁
        if (unlockItem.getUnlockType() == 3) {
            diamondText.setText(String.valueOf(unlockItem.getUnlockNumber()));
            contentText.setVisibility(View.VISIBLE);
        }else {
            diamondText.setText(R.string.projet_str_to_unlock);
            diamondIcon.setImageResource(R.mipmap.ic_unlock_video);
            contentText.setVisibility(View.GONE);
        }
        buttonLayout = findViewById(R.id.ll_button);
        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unlockItem.getUnlockType() == 3) {
                    unlockWithDiamonds();
                } else {
                    unlockWithVideo();
                }
            }
        });
    }



    /**
     * Wallpaper items use a separate image view, and the other view is hidden so only one preview
     * shows. With a null item, both views keep their layout visibility.
     */
    private void bindContentImage() {
        normalImage = findViewById(R.id.iv_content_normal);
        wallpaperImage = findViewById(R.id.iv_content_wallpaper);
        if (unlockItem != null) {
            if (PaintActions.isWallpaperItem(unlockItem)) {
                normalImage.setVisibility(View.GONE);
                wallpaperImage.setVisibility(View.VISIBLE);
                PaintActions.loadSourceImage(unlockItem,wallpaperImage);
            }else {
                normalImage.setVisibility(View.VISIBLE);
                wallpaperImage.setVisibility(View.GONE);
                PaintActions.loadSourceImage(unlockItem,normalImage);
            }
        }
    }
    /**
     * May stay null; every outcome checks it first, so callers that never set it still get the
     * dismiss and unlock side effects.
     */
    public ResultCallback<Boolean>  resultCallback;

    public void setResultCallback(ResultCallback<Boolean> resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Clears every pending runnable on handler. The handler is created in onCreate, so this
     * override expects the dialog to have been created first.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_unlock_diamond);
        GameEvents.reportUiOpen(unlockItem, "window_zy_diam_unlock", "");
        handler = new Handler(Looper.getMainLooper());
        initCloseButton();
        bindContentImage();
        initUnlockViews();
        hideTipLater();
    }
}
