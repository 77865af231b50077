/*
 * Offers to unlock an outline by watching a video or, for non-VIP users when a default block
 * applies, through a subscribe option. onCreate sets up a full-screen transparent window.
 * setupCover then loads the cover art and decides whether the subscribe option shows,
 * bindListeners wires the close and unlock buttons, and a ui_open event is tracked. Results leave
 * through two optional callbacks that are read only when used, so they can be set any time before
 * the user acts.
 */
package app.dialog3;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import achievement.VipManager;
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

public class VideoUnlockDialog extends BaseDialog {

    private OutlineItem cover;
    private MaterialInfo adSlot;
    /**
     * videoCallback gets true only after a successful unlock; subscribeCallback gets true when the
     * subscribe option is chosen.
     */
    private ResultCallback<Boolean> videoCallback,subscribeCallback;
    public VideoUnlockDialog(@NonNull Context context, OutlineItem cover, MaterialInfo adSlot) {
        super(context);
        this.cover = cover;
        this.adSlot = adSlot;
    }


    private void bindListeners() {
        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.btn_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVideoUnlock();
            }
        });

    }

    private void requestVideoUnlock() {

        // The material item given to the constructor drives the unlock, and the integer result
        // decides what happens to the dialog.
        PaintActions.unlockOutline(adSlot, new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer integer) {
                // Code 2 is a failed video: a toast is shown, but the dialog stays open.
                if (integer != null && integer == 2){
                    AppUtils.showToast(BaseApplication.cur(),BaseApplication.cur().getString(R.string.videoAdFail));
                }

                // Only code 1 dismisses and reports true. Null, 2 or any other code reports false,
                // so a failed video produces both the toast and a false callback.
                if (integer != null && integer == 1){
                    dismiss();
                    AppUtils.showToastRes(BaseApplication.cur(),R.string.projet_str_unlock_success);
                    if(videoCallback != null)videoCallback.onResult(true);
                }else {
                    if(videoCallback != null)videoCallback.onResult(false);
                }
            }
        });

    }

    private void setupCover() {

        ImageLoader.loadImageBasic(this.findViewById(R.id.src_iv),cover.getCoverPath());

        ImageView lightImg = this.findViewById(R.id.light_iv);
        Animation rotateAnim = AnimationUtils.loadAnimation(BaseApplication.cur().getMainAct(), R.anim.rotate_angle);
        rotateAnim.setInterpolator(new LinearInterpolator());
        lightImg.startAnimation(rotateAnim);

        View sub_iv = findViewById(R.id.sub_iv);
        View sub_ll = findViewById(R.id.sub_ll);
        // The subscribe views stay visible only for non-VIP users when the default-block check
        // holds; otherwise both are removed from the layout with GONE.
        if (!VipManager.getInstance().isVip() && AppUtils.isBlockedByDefault()){
            sub_iv.setVisibility(View.VISIBLE);
            sub_ll.setVisibility(View.VISIBLE);
            sub_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no subscribeCallback set, a tap does nothing and the dialog stays open.
                    // With one set, the dialog closes before the callback runs.
                    if(subscribeCallback != null){
                        dismiss();
                        subscribeCallback.onResult(true);
                    }
                }
            });
        }else {
            sub_iv.setVisibility(View.GONE);
            sub_ll.setVisibility(View.GONE);
        }
    }

    public void setVideoCallback(ResultCallback<Boolean> callback){
        this.videoCallback = callback;
    }
    public void setSubscribeCallback(ResultCallback<Boolean> callback){
        this.subscribeCallback = callback;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_video_unlock);
        setCanceledOnTouchOutside(true);
        Window win = this.getWindow();
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        win.setGravity(Gravity.CENTER);
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setupCover();
        bindListeners();
        setupExtras();
        // The event is sent straight through the SDK helper under the ui_name key.
        HashMap<String, Object> params = new HashMap<>();
        params.put("ui_name", "window_outline_show");
        SdkHelper.trackEvent("ui_open", params);
    }

    private void setupExtras() {

    }
}
