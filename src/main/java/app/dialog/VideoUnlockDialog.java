/*
 * Shows a full-screen prompt offering to unlock content either by watching a rewarded video or by
 * opening the no-ads purchase tip. Its title and picture depend on the type string passed in. The
 * video path goes through VideoAdManager: a result of 1 closes the dialog and passes 1 to the
 * caller's callback, and a result of 2 shows a failure toast and keeps it open. The purchase path
 * closes the dialog and shows the tip dialog with "ad" without calling the callback.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import achievement.VideoAdManager;
import app.bitmap.AppUtils;
import app.bitmap.PaintActions;
import app.dialog3.BaseDialog;
import app.paint.debug.DensityUtils;
import app.paint.debug.Logger2;
import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.ColorGroupBean;
import com.myproject.paintcore.view.ColorPaletteLayout;
import game.sdk.bridge.SdkHelper;
import game.sdk.bridge.ResultCallback;

public class VideoUnlockDialog extends BaseDialog {
    private TextView titleText;
    private ImageView coverImage;
    private View midContainer;

    /**
     * The callback may be null; the success path checks before calling it.
     */
    private final ResultCallback<Integer> callback;
    private final String type;
    private final String source;
    /**
     * platData is read only for the "plat" type, and showVideoBuy passes null here.
     */
    private final ColorGroupBean platData;

    public VideoUnlockDialog(@NonNull Context context, String type, String source,
        ColorGroupBean platData, ResultCallback<Integer> callback) {
        super(context);
        this.callback = callback;
        this.type = type;
        this.source = source;
        this.platData = platData;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj0396983656);
        // Taps outside the dialog do not dismiss it; the close button does.
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        // Window setup is skipped when there is no window, so onCreate does not fail there.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        SdkHelper.reportUiOpen("videoBuyBox");

        bindViews();
        // applyType runs after bindViews because it writes to the views bound there.
        applyType(type);
    }

    private void bindViews() {
        titleText = findViewById(R.id.top_tv);
        coverImage = findViewById(R.id.mid_iv);
        midContainer = findViewById(R.id.mid_cv);
        // The mid container stays hidden unless the type is "plat" and palette data was given.
        midContainer.setVisibility(View.GONE);

        final View btnAdBg = findViewById(R.id.btn_ad_bg);
        final View btnRemoveBg = findViewById(R.id.btn_remove_bg);
        final View closeBtn = findViewById(R.id.close_iv);

        btnAdBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                startRewardAd(VideoUnlockDialog.this);
                // The click is reported right after the ad request starts, whatever its outcome.
                SdkHelper.reportViewClick("videoBuyBox", "videoBtn");
            }
        });

        btnRemoveBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                purchaseNoAd(VideoUnlockDialog.this);
                SdkHelper.reportViewClick("videoBuyBox", "noadBtn");
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                dismiss();
            }
        });
    }

    private void applyType(String strickyKey) {
        // An unknown type leaves the title and picture from the layout. For "plat" with null data,
        // only the title changes and the cover image stays visible.
        if ("stamp".equals(strickyKey)) {
            titleText.setText(R.string.projet_a_426);
            coverImage.setImageResource(R.mipmap.kj1618045596);
        } else if ("plat".equals(strickyKey)) {
            titleText.setText(R.string.projet_a_427);
            if (platData != null) {
                midContainer.setVisibility(View.VISIBLE);
                coverImage.setVisibility(View.INVISIBLE);
                ColorPaletteLayout cpl = findViewById(R.id.color_plat_item);
                // The palette is disabled and sized to 280 dp converted to pixels, so it only
                // displays the colors.
                cpl.setEnabled(false);
                cpl.bindWithUnlock(DensityUtils.dpToPx(getContext(), 280.0F), platData, null);
            }
        } else if ("square".equals(strickyKey)) {
            titleText.setText(R.string.projet_a_430);
            coverImage.setImageResource(R.mipmap.kj01967996104);
        }
    }


    public static void showVideoBuy(Context context, String type, String source,
        ResultCallback<Integer> callback) {
        // This path passes null palette data, so a "plat" type gets only its title.
        new VideoUnlockDialog(context, type, source, null, callback).show();
    }

    public static void showPlatBuy(Context context, String type, String source,
        ColorGroupBean bean, ResultCallback<Integer> callback) {
        new VideoUnlockDialog(context, type, source, bean, callback).show();
    }

    //静态代理 
    public static void startRewardAd(VideoUnlockDialog dialog) {
        dialog.showRewardAd();
    }

    public static void purchaseNoAd(VideoUnlockDialog dialog) {
        dialog.openPurchase();
    }

    private void openPurchase() {
        // The dialog is dismissed before the tip dialog opens.
        dismiss();
        PaintActions.showTipDialog("ad");
    }

    public static ResultCallback getCallback(VideoUnlockDialog dialog) {
        return dialog.callback;
    }

    private void showRewardAd() {
        // The main activity is cast to Activity for the ad call.
        VideoAdManager.getInstance().clickVideo(null, (Activity) BaseApplication.cur().getMainAct(), "videoBtn",
            new ResultCallback<Integer>() {

                @Override
                public void onResult(Integer result) {
                    // A result of 2 shows a toast and leaves the dialog open. A result of 1
                    // dismisses it and forwards 1 to the callback. Any other value does nothing.
                    if (result == 2){
                        Logger2.showToastText(BaseApplication.cur(),BaseApplication.cur().getString(R.string.videoAdFail));
                    } else if (result == 1) {
                        dismiss();
                        if (getCallback(VideoUnlockDialog.this) != null) {  // 回调结果
                            getCallback(VideoUnlockDialog.this).onResult(result);
                        }
                    }
                }
            });

    }
}
