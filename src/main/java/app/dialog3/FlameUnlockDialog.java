/*
 * Shows a full-screen dialog for unlocking a frame item, with three unlock routes chosen by the
 * item's unlock type. Type 1 plays a video ad through PaintActions.unlockFrame and reports to
 * adCallback. Type 2 sends the user to paint a story group, and type 3 opens a social post, and
 * both of these dismiss at once and send true to unlockCallback. bindViews sets the labels to
 * match the type, and bindButtons dispatches on the same type on each tap. Opening the dialog is
 * tracked through SdkHelper, and the video ad status is tracked after that.
 */
package app.dialog3;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.bitmap.AppUtils;
import app.bitmap.GameEvents;
import app.bitmap.PaintActions;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.bean.beautify.BeautifyItem;
import com.myproject.paintcore.bean.story.StoryItem;

import java.util.HashMap;

import game.sdk.bridge.ResultCallback;

import achievement.LanleZoManager;
import achievement.DecorJsonCache;
import achievement.VideoAdManager;

import game.sdk.bridge.SdkHelper;

public class FlameUnlockDialog extends BaseDialog {

    private BeautifyItem flame;
    private MaterialInfo adSlot;
    /**
     * Receives true as soon as the paint or Facebook route starts, before the user has done
     * anything outside the dialog.
     */
    private ResultCallback<Boolean> unlockCallback;
    /**
     * Receives true only after a successful ad unlock and false for every other ad result.
     */
    private ResultCallback<Boolean> adCallback;

    public FlameUnlockDialog(@NonNull Context context, BeautifyItem flame, MaterialInfo adSlot) {
        super(context);
        this.flame = flame;
        this.adSlot = adSlot;
    }

    private void initOptional() {
    }

    private void bindViews() {
        ImageView iconIv = findViewById(R.id.flame_how_iv);
        DecorJsonCache.getInstance().showImageView(iconIv, flame.getBigPath());
        TextView howTv = findViewById(R.id.flame_how_tv);
        ImageView howAdIv = findViewById(R.id.flame_how_ad_iv);
        TextView howAdTv = findViewById(R.id.flame_how_ad_tv);

        // No default labels are set before this branch, so an unlock type outside 1 to 3 leaves
        // the views as the layout inflates them.
        if (flame.getUnlockType() == 1) {
            howTv.setVisibility(View.INVISIBLE);
            howAdIv.setVisibility(View.VISIBLE);
            howAdTv.setText(R.string.projet_str_to_unlock);
        } else if (flame.getUnlockType() == 2) {
            howTv.setVisibility(View.VISIBLE);
            howAdIv.setVisibility(View.GONE);
            howAdTv.setText(R.string.projet_str_Go);
        } else if (flame.getUnlockType() == 3) {
            howTv.setVisibility(View.VISIBLE);
            howTv.setText(R.string.projet_str_10068);
            // For type 3 the ad icon keeps its visibility from the layout but gets a different
            // image.
            howAdIv.setImageResource(R.mipmap.kj0894908120);
            howAdTv.setText(R.string.projet_str_Go);
        }
    }

    private void bindButtons() {
        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.flame_how_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The type is read again on each tap, so it always matches the labels set in
                // bindViews as long as the item's type does not change.
                if (flame.getUnlockType() == 1) {
                    startAdUnlock();
                } else if (flame.getUnlockType() == 2) {
                    startPaintUnlock();
                } else if (flame.getUnlockType() == 3) {
                    startFacebookUnlock();
                }
            }
        });
    }

    private void startFacebookUnlock() {
        unlockWithFacebook();
    }

    /**
     * The dialog is dismissed and unlockCallback is notified before the event is reported and the
     * external page opens. A null or empty post URL falls back to the default page.
     */
    private void unlockWithFacebook() {
        dismiss();
        if (unlockCallback != null) {
            unlockCallback.onResult(true);
        }
        GameEvents.reportElementUse(null, "flame_unlock_fb_" + flame.getName());
        if (TextUtils.isEmpty(flame.getPostUrl())) {
            PaintActions.openFacebookDefault();
        } else {
            PaintActions.openFacebookUrl(flame.getPostUrl());
        }
    }

    private void startPaintUnlock() {
        unlockWithPaint();
    }

    private void unlockWithPaint() {
        // The unlock is reported as done and the dialog is closed before the story group is looked
        // up.
        dismiss();
        if (unlockCallback != null) {
            unlockCallback.onResult(true);
        }
        // The item name is appended straight after the prefix, so a name "rose" would give
        // "flame_unlock_paintrose".
        GameEvents.reportElementUse(null, "flame_unlock_paint" + flame.getName());
        int groupId = flame.getUnlockById();
        StoryItem group = LanleZoManager.getInstance().findGroupById(groupId);
        // If no group matches the unlock id, nothing is navigated to, but the dialog is already
        // dismissed and the callback has already been sent true.
        if (group != null) {
            PaintActions.navigateToStory(group, "frame_window", R.id.action_global_toStoryDesDiamond);
        }
    }

    private void startAdUnlock() {
        unlockWithAd();
    }

    private void unlockWithAd() {
        // Result codes: 1 is success, and 2 also shows the video failure toast. Null, 2 and any
        // other value lead to adCallback(false) with the dialog left open. A result of 1
        // dismisses, reports success with the item name, shows the success toast and sends true.
        PaintActions.unlockFrame(adSlot, new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer unlockType) {
                if (unlockType != null && unlockType == 2) {
                    AppUtils.showToast(BaseApplication.cur(), BaseApplication.cur().getString(R.string.videoAdFail));
                }
                if (unlockType !=null && unlockType == 1) {
                    dismiss();
                    GameEvents.reportElementUse(null, "flame_unlock_success_" + flame.getName());
                    AppUtils.showToastRes(BaseApplication.cur(), R.string.projet_str_unlock_success);
                    if (adCallback != null) {
                        adCallback.onResult(true);
                    }
                } else {
                    if (adCallback != null) {
                        adCallback.onResult(false);
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj0420460393);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bindViews();
        bindButtons();
        initOptional();

        // The open event is sent straight through SdkHelper with the dialog name under the
        // "ui_name" key, followed by the video status tracking.
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("ui_name", "frame_window");
        SdkHelper.trackEvent("ui_open", properties);
        VideoAdManager.getInstance().trackVideoStatus();
    }

    /**
     * Set both callbacks before showing the dialog. Each one is read only when its route runs, and
     * a null callback is skipped.
     */
    public void setUnlockCallback(ResultCallback<Boolean> unlockCallback) {
        this.unlockCallback = unlockCallback;
    }

    public void setAdCallback(ResultCallback<Boolean> adCallback) {
        this.adCallback = adCallback;
    }

}
