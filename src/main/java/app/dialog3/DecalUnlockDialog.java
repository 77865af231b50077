/*
 * Shows a full-screen dialog for unlocking a decal item, using the same layout resource as the
 * frame unlock dialog. bindDecal shows the decal's large image and sets the labels by unlock type:
 * 1 for a video ad, 2 for a plain text hint with a Go label, and 3 for a social post. The main
 * button is debounced and starts an ad unlock for type 1 or a Facebook unlock for type 3. The ad
 * path reports its outcome through adCallback, while the Facebook path reports success at once
 * through unlockCallback. Opening the dialog is reported and the video ad status is tracked.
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

import game.sdk.bridge.ResultCallback;

import achievement.DecorJsonCache;
import achievement.VideoAdManager;

public class DecalUnlockDialog extends BaseDialog {

    private BeautifyItem decal;
    private MaterialInfo adSlot;
    private ResultCallback<Boolean> unlockCallback;
    private ResultCallback<Boolean> adCallback;

    public DecalUnlockDialog(@NonNull Context context, BeautifyItem decal, MaterialInfo adSlot) {
        super(context);
        this.decal = decal;
        this.adSlot = adSlot;
    }

    private void initOptional() {
    }

    private void bindDecal() {
        ImageView iconIv = findViewById(R.id.flame_how_iv);
        DecorJsonCache.getInstance().showImageView(iconIv, decal.getBigPath());
        TextView howTv = findViewById(R.id.flame_how_tv);
        ImageView howAdIv = findViewById(R.id.flame_how_ad_iv);
        TextView howAdTv = findViewById(R.id.flame_how_ad_tv);

        // The ad-style labels are set first as a default, so an unlock type outside 1 to 3 still
        // shows the ad layout.
        howTv.setVisibility(View.INVISIBLE);
        howAdIv.setVisibility(View.VISIBLE);
        howAdTv.setText(R.string.projet_str_to_unlock);

        if (decal.getUnlockType() == 1) {
            howTv.setVisibility(View.INVISIBLE);
            howAdIv.setVisibility(View.VISIBLE);
            howAdTv.setText(R.string.projet_str_to_unlock);
        } else if (decal.getUnlockType() == 2) {
            howTv.setVisibility(View.VISIBLE);
            howAdIv.setVisibility(View.GONE);
            howAdTv.setText(R.string.projet_str_Go);
        } else if (decal.getUnlockType() == 3) {
            howTv.setVisibility(View.VISIBLE);
            howTv.setText(R.string.projet_str_10068);
            // For type 3 the ad icon keeps its default visibility but gets a different image.
            howAdIv.setImageResource(R.mipmap.kj0894908120);
            howAdTv.setText(R.string.projet_str_Go);
        }
    }

    private void startFacebookUnlock() {
        unlockWithFacebook();
    }

    /**
     * Counts as unlocked as soon as the user is sent to the post. The dialog is dismissed and
     * unlockCallback gets true before the event is reported and before the external page opens.
     */
    private void unlockWithFacebook() {
        dismiss();
        if (unlockCallback != null) {
            unlockCallback.onResult(true);
        }
        GameEvents.reportElementUse(null, "decal_unlock_fb_" + decal.getName());
        // A null or empty post URL falls back to the default page, and otherwise the decal's own
        // URL is opened.
        if (TextUtils.isEmpty(decal.getPostUrl())) {
            PaintActions.openFacebookDefault();
        } else {
            PaintActions.openFacebookUrl(decal.getPostUrl());
        }
    }

    private void startAdUnlock() {
        unlockWithAd();
    }

    private void unlockWithAd() {
        // Result codes from the ad flow: 1 is success, and 2 shows a failure toast. Any result
        // other than 1, including null and 2, leads to adCallback(false). For example, 2 shows the
        // toast and also sends false, while 1 dismisses, reports, shows the success toast and
        // sends true.
        PaintActions.unlockDecal(adSlot, new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer unlockType) {
                if (unlockType != null && unlockType == 2) {
                    AppUtils.showToast(BaseApplication.cur(), BaseApplication.cur().getString(R.string.videoAdFail));
                }
                if (unlockType !=null && unlockType == 1) {
                    dismiss();
                    GameEvents.reportElementUse(null, "decal_unlock_success_" + decal.getName());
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

    private void bindButtons() {
        // The close button only dismisses and calls neither callback.
        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.flame_how_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores taps that come too soon after an earlier action, so a double tap cannot
                // start two unlock flows.
                if (AppUtils.isActionDebounced()) {
                    return;
                }
                if (decal.getUnlockType() == 1) {
                    startAdUnlock();
                } else if (decal.getUnlockType() == 2) {
                    // type 2 has no action in this dialog
                } else if (decal.getUnlockType() == 3) {
                    startFacebookUnlock();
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
        // The views must be bound after setContentView, and the buttons read decal.getUnlockType()
        // again on each tap rather than caching it.
        bindDecal();
        bindButtons();
        initOptional();

        GameEvents.reportUiOpen(null, "decal_window", "");
        // Runs after the open event has been reported, on every creation of the dialog.
        VideoAdManager.getInstance().trackVideoStatus();
    }

    /**
     * Set both callbacks before the user can tap, because each one is read only when its flow
     * finishes.
     */
    public void setUnlockCallback(ResultCallback<Boolean> unlockCallback) {
        this.unlockCallback = unlockCallback;
    }

    public void setAdCallback(ResultCallback<Boolean> adCallback) {
        this.adCallback = adCallback;
    }

}
