/*
 * Shows a full-screen colour picker with a wheel, a slider and a preview card, all seeded from the
 * colour kept in MediaConfig.redColor, or red when none is kept. Moving the wheel pushes its
 * colour into the slider, the preview and the shared value. Moving the slider updates the preview
 * and the shared value but not the wheel. OK dismisses and passes the current colour to
 * onColorPicked. One close button dismisses silently, and the other dismisses and calls onClose.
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.view.ColorSliderView;
import com.myproject.paintcore.view.ColorWheelView;

import app.dialog3.BaseDialog;
import app.media.MediaConfig;
import app.bitmap.AppUtils;
import game.sdk.bridge.SdkHelper;
import player.widget.ColorListener;
import player.widget.ThemeApplier;

public class ColorPickerDialog extends BaseDialog {

    public interface Callback2 {
        void onClose();

        void onColorPicked(int color);
    }
    private ColorSliderView smallColorView;
    private CardView resultCard;
    private ColorWheelView bigColorView;
    private Callback2 callback;
    /**
     * Overwritten in onCreate before initViews, which reads it to seed all three views.
     */
    public Integer selectedColor = Color.RED;

    public ColorPickerDialog(@NonNull Context context, Callback2 callback) {
        super(context);
        this.callback = callback;
    }

    private void bindCloseAction() {
        View closeView = findViewById(R.id.xiguang_iv);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) {
                    return;
                }
                dismiss();
                // This is the only path that reaches onClose; close_iv and the OK button never
                // call it.
                requestClose(ColorPickerDialog.this);
            }
        });
    }

    private void notifyClosed() {
        Callback2 listener = callback;
        if (listener != null) {
            listener.onClose();
        }
    }

    public static void showColorPicker(Callback2 callback) {
        // Uses the application's main activity as context, so callers need not supply one.
        new ColorPickerDialog(BaseApplication.cur().getMainAct(), callback).show();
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

        findViewById(R.id.ok_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowing()) {
                    dismiss();
                }

                // The colour is reported after dismissing, and only if a callback was given. With
                // a null callback, OK just closes.
                if (callback != null) {
                    callback.onColorPicked(selectedColor);
                }
            }
        });

        bigColorView = findViewById(R.id.big_g_view);
        bigColorView.setColor(selectedColor);
        smallColorView = findViewById(R.id.small_g_view);
        smallColorView.setColor2(selectedColor, false);
        resultCard = findViewById(R.id.result_color_cv);
        resultCard.setCardBackgroundColor(selectedColor);
        bigColorView.setOnColorChangedListener(new ColorListener() {
            @Override
            public void onColorChanged(int currentColor) {
                smallColorView.setColor2(currentColor, false);
                selectedColor = currentColor;
                // Written on every change, so the shared colour follows the last drag. The next
                // picker opens on it even if this one is closed without OK.
                MediaConfig.redColor = selectedColor;
                resultCard.setCardBackgroundColor(currentColor);
            }

            @Override
            public void onReset() {
            }
        });

        smallColorView.setOnColorChangedListener(new ThemeApplier() {
            @Override
            public void apply(ColorSliderView slider, int lastProgress, int newProgress) {
                // The slider's new progress value is taken directly as the colour integer.
                selectedColor = newProgress;
                MediaConfig.redColor = selectedColor;
                resultCard.setCardBackgroundColor(newProgress);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj195370251);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        SdkHelper.reportUiOpen("pick_color_dialog");

        // Must run before initViews. With no kept colour, all views start at red.
        selectedColor = MediaConfig.redColor != null ? MediaConfig.redColor : Color.RED;
        initViews();

        // Bound after initViews, once the layout's views exist.
        bindCloseAction();
    }

    public static void requestClose(ColorPickerDialog dialog) {
        dialog.notifyClosed();
    }

    public static Callback2 getCallback(ColorPickerDialog dialog) {
        return dialog.callback;
    }

    public static CardView getResultCard(ColorPickerDialog dialog) {
        return dialog.resultCard;
    }

    public static ColorSliderView getSmallColorView(ColorPickerDialog dialog) {
        return dialog.smallColorView;
    }
}
