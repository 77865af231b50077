/*
 * Shows a full-screen dialog for unlocking a mosaic effect by watching a video ad, with an
 * optional subscription entry. initViews loads the effect's cover, starts a rotating light
 * animation and decides whether the subscription controls appear. The main button calls
 * PaintActions.unlockEffect, whose integer result decides between dismissing with success and
 * keeping the dialog open with a failure. Subscription and ad outcomes go to separate callbacks
 * set through setters, and opening the dialog is tracked directly through SdkHelper.
 */
package app.dialog3;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.bitmap.AppUtils;
import app.bitmap.ImageLoader;
import app.bitmap.PaintActions;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.bean.mosaic.MosaicItem;
import game.sdk.bridge.SdkHelper;

import java.util.HashMap;

import game.sdk.bridge.ResultCallback;

import achievement.VipManager;


public class EffectUnlockDialog extends BaseDialog {

    private MosaicItem effect;
    private MaterialInfo adSlot;
    /**
     * Called with true when the user taps the subscription control. If it is null, that tap does
     * nothing and the dialog stays open.
     */
    private ResultCallback<Boolean> subscribeCallback;
    /**
     * Receives true only after a successful ad unlock and false for every other result.
     */
    private ResultCallback<Boolean> adCallback;

    public EffectUnlockDialog(@NonNull Context context, MosaicItem effect, MaterialInfo adSlot) {
        super(context);
        this.effect = effect;
        this.adSlot = adSlot;
    }

    private void initExtras() {
    }

    private void bindCloseButtons() {
        // The close button only dismisses and calls neither callback.
        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_iv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startVideoUnlock();
            }
        });
    }

    private void startVideoUnlock() {
        requestVideoAd();
    }

    private void requestVideoAd() {
        // Result codes: 1 is success, and 2 also shows the video failure toast. Null, 2 and any
        // other value lead to adCallback(false) with the dialog left open, so the user can retry
        // or close it. A result of 1 dismisses the dialog, shows the success toast and sends true.
        PaintActions.unlockEffect(adSlot, new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer unlockType) {
                if (unlockType != null && unlockType == 2) {
                    AppUtils.showToast(BaseApplication.cur(), BaseApplication.cur().getString(R.string.videoAdFail));
                }
                if (unlockType !=null && unlockType == 1) {
                    dismiss();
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

    private void initViews() {
        ImageView srcIv = findViewById(R.id.src_iv);
        ImageLoader.loadImageBasic(srcIv, effect.getCoverPath());

        ImageView lightIv = findViewById(R.id.light_iv);
        // Loaded through the main activity context, and the linear interpolator gives the rotation
        // a constant speed.
        Animation rotateAnimation = AnimationUtils.loadAnimation(BaseApplication.cur().getMainAct(), R.anim.kj1138137355);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        lightIv.startAnimation(rotateAnimation);

        View subIv = findViewById(R.id.sub_iv);
        View subLl = findViewById(R.id.sub_ll);
        // The subscription controls are shown only when the user is not VIP and isBlockedByDefault
        // returns true. If the user is VIP, or if that check returns false, both views are hidden
        // and get no listener.
        if (VipManager.getInstance().isVip() || !AppUtils.isBlockedByDefault()) {
            subIv.setVisibility(View.GONE);
            subLl.setVisibility(View.GONE);
        } else {
            subIv.setVisibility(View.VISIBLE);
            subLl.setVisibility(View.VISIBLE);
            subIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (subscribeCallback != null) {
                        // Dismisses before notifying, so the subscription flow starts with this
                        // dialog already closing.
                        dismiss();
                        subscribeCallback.onResult(true);
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj01043743328);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initViews();
        bindCloseButtons();
        initExtras();

        // The open event is sent straight through SdkHelper with the dialog name under the
        // "ui_name" key.
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("ui_name", "window_effect_show");
        SdkHelper.trackEvent("ui_open", properties);
    }

    public void setSubscribeCallback(ResultCallback<Boolean> subscribeCallback) {
        this.subscribeCallback = subscribeCallback;
    }

    public void setAdCallback(ResultCallback<Boolean> adCallback) {
        this.adCallback = adCallback;
    }

}
