/*
 * Shows a themed unlock prompt for one material item. onCreate inflates the layout, shows the
 * item's artwork and hands the unlock button to VideoAdManager. The integer result from the ad
 * manager closes the dialog and reports through an optional UnlockCallback. setCallback may be
 * called any time before that result arrives, because the callback field is read only when the
 * result comes back.
 */
package app.dialog3;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import achievement.VideoAdManager;
import app.bitmap.PaintActions;
import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;

import game.sdk.bridge.ResultCallback;

public class CommonDialog extends BaseDialog {

    private MaterialInfo item;
    private LinearLayout backgroundLayout;
    private ImageView contentImage;
    private ImageView rightIcon;
    private TextView contentView;
    private TextView tipsView;
    private LinearLayout buttonLayout;
    private ImageView closeButton;
    private UnlockCallback callback;
    private final String buttonText;
    /**
     * onUnlocked follows result code 1 and onFailed follows code 2; both run after the dialog has
     * been dismissed.
     */
    public interface UnlockCallback {
        void onUnlocked();
        void onFailed();
    }

    public CommonDialog(@NonNull Context context, MaterialInfo item, String buttonText) {
        super(context,R.style.Theme_Light_NoTitle_Dialog);
        this.item = item;
        this.buttonText = buttonText;

    }

    public void setCallback(UnlockCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        backgroundLayout = findViewById(R.id.view_common_dialog_bg);
        contentImage = findViewById(R.id.iv_content);
        rightIcon = findViewById(R.id.right_iv);
        contentView = findViewById(R.id.tv_dialog_content);
        tipsView = findViewById(R.id.tv_dialog_tips);
        buttonLayout = findViewById(R.id.ll_button);
        closeButton = findViewById(R.id.iv_dialog_close);

        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null buttonText falls back to "Unlock" as the label passed to the ad
                // manager. The main activity is cast to Activity, so it must be one when the
                // button is tapped.
                VideoAdManager.getInstance().handleVideoClick(item, (Activity) BaseApplication.cur().getMainAct(), TextUtils.isEmpty(buttonText)? "Unlock": buttonText,"1",String.valueOf(item.getId()), new ResultCallback<Integer>() {
                    @Override
                    public void onResult(Integer integer) {
                        // Codes other than 1 and 2 are ignored, which leaves the dialog open so
                        // the user can tap again or close it.
                        if (integer == 2) {
                            dismiss();
                            if (callback != null) callback.onFailed();
                        } else if (integer == 1) {
                            dismiss();
                            if (callback != null) callback.onUnlocked();
                        }


                    }
                });
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Without an item or a main activity no image is loaded and the layout's default stays. An
        // item whose property is "mystery" gets a bundled cover drawn at natural size (CENTER, no
        // scaling); any other item loads its own source image.
        if (item != null && BaseApplication.cur().getMainAct() != null) {
            if ("mystery".equals(item.getProperty())) {
                contentImage.setScaleType(ImageView.ScaleType.CENTER);
                contentImage.setImageResource(R.mipmap.mystery_cover);
            } else {
                PaintActions.loadSourceImage(item, contentImage);
            }
        }


    }


}
