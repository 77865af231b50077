/*
 * Offers to unlock a colour group by showing its palette and its unlock price. A tap on the submit
 * area dismisses and reports true to the caller's callback. Closing with the close button or a tap
 * outside dismisses without calling the callback, so the caller hears only of a confirmed unlock.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.myproject.paintcore.R;
import com.myproject.paintcore.model.ColorGroupBean;
import com.myproject.paintcore.view.ColorPaletteLayout;

import app.dialog3.BaseDialog;
import app.bitmap.AppUtils;
import app.paint.debug.DensityUtils;
import game.sdk.bridge.ResultCallback;
import game.sdk.bridge.SdkHelper;

public class UnlockDialog2 extends BaseDialog {
    private ColorGroupBean unlockItem;
    private ResultCallback<Boolean> resultCallback;


    public UnlockDialog2(@NonNull Context context, ColorGroupBean item) {
        super(context);
        this.unlockItem = item;

    }

    //应用解锁钻商品
    public static void showUnlockDialog(Context context, ColorGroupBean item, ResultCallback<Boolean> callback) {
        // Builds, wires and shows in one call; the callback is stored before show, ahead of any
        // button tap.
        UnlockDialog2 dialog = new UnlockDialog2(context, item);
        dialog.setResultCallback(callback);
        dialog.show();

    }

    private void initViews() {

        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        findViewById(R.id.submit_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (getResultCallback(UnlockDialog2.this) != null) {
                    getResultCallback(UnlockDialog2.this).onResult(true);
                }
            }
        });

        ColorPaletteLayout layout = findViewById(R.id.center_piker_item);
        // The palette is limited to 280 dp converted to pixels, which on a screen with density 3
        // is 840 px.
        int itemMaxWidth = DensityUtils.dpToPx(getContext(), 280.0F);
        layout.bindColors(itemMaxWidth, unlockItem);


        TextView tv = findViewById(R.id.diam_tv);
        // Concatenating with an empty string turns the number into text. Passing the int straight
        // to setText would be read as a string resource id.
        tv.setText("" + unlockItem.unlockNumber);

        findViewById(R.id.submit_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps rejected by the shared debounce check do nothing. An accepted tap closes
                // first, then reports true if a callback was set.
                if (AppUtils.isActionDebounced()) {
                    return;
                }
                dismiss();
                if (getResultCallback(UnlockDialog2.this) != null) {
                    getResultCallback(UnlockDialog2.this).onResult(true);
                }
            }
        });
    }

    public void setResultCallback(ResultCallback<Boolean> resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj01373745546);
        // Unlike the crop and colour dialogs, an outside tap cancels this one.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        SdkHelper.reportUiOpen("unlock_plat_dialog");
        initViews();
    }

    public static ResultCallback getResultCallback(UnlockDialog2 dialog) {
        return dialog.resultCallback;
    }
}
