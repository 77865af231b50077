/*
 * Shows one image full screen inside a dialog. onCreate makes the window fill the screen with a
 * transparent background and the fullscreen flag, reports the screen as "image_big", and then
 * calls bindViews. bindViews wires the back control and loads imagePath into the image view with
 * center cropping. Tapping outside the content also closes the dialog.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.myproject.paintcore.R;

import app.bitmap.AppUtils;
import app.bitmap.ImageLoader;
import app.dialog3.BaseDialog;
import game.sdk.bridge.SdkHelper;

public class BigImageDialog extends BaseDialog {
    private final String imagePath;
    private ImageView imageView;

    public BigImageDialog(@NonNull Context context, String imagePath) {
        super(context);
        this.imagePath = imagePath;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj1476352776);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // A ColorDrawable of 0 is fully transparent, so only the layout's own background shows
        // around the content.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        SdkHelper.reportUiOpen("image_big");
        bindViews();
    }

    private void bindViews() {
        findViewById(R.id.show_big_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When AppUtils.isActionDebounced() reports true the tap is dropped, so rapid
                // repeated taps are ignored.
                if (AppUtils.isActionDebounced()) return;
                dismiss();
            }
        });
        imageView = findViewById(R.id.show_big_iv);
        ImageLoader.loadCenterCrop(imageView, imagePath);
    }
}
