/*
 * Shows a bottom-sheet dialog with a seek bar that sets the vibration strength stored through
 * PaintActions. The bar starts at the stored value if vibration is enabled, or at 0 if it is off.
 * Changes are applied only when the user releases the bar, not while dragging. A value of 0
 * disables vibration, and a positive value is stored, vibration is enabled and showPrompt is
 * called. Opening the dialog sends a ui_open event through SdkHelper.
 */
package app.dialog3;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import app.bitmap.PaintActions;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import game.sdk.bridge.SdkHelper;

import java.util.HashMap;

public class VibrationDialog extends BaseDialog {

    private MaterialInfo settings;

    public VibrationDialog(@NonNull Context context, MaterialInfo settings) {
        super(context);
        this.settings = settings;
    }

    /**
     * Overrides the base hook so the window uses the bottom enter and exit animation style.
     */
    @Override
    public void setDialogAnimation(Window window) {
        window.setWindowAnimations(R.style.dialog_in_out_bottom);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj1853804116);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and 80 is Gravity.BOTTOM, so
        // the sheet spans the width at the foot of the screen.
        window.setLayout(-1, -2);
        window.setGravity(80);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        bindCloseButton();
        placeholder();

        HashMap<String, Object> params = new HashMap();
        params.put("ui_name", "vibration_list");
        SdkHelper.trackEvent("ui_open", params);
    }

    private void placeholder() {
    }

    private void bindCloseButton() {
        View closeButton = findViewById(R.id.vibdialog_select_dialog_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The seek bar is set up from here, so it runs once, when onCreate binds the close button.
        setupSeekBar();
    }

    private void setupSeekBar() {
        boolean enabled = PaintActions.isVibrationEnabled();
        SeekBar seekbar = findViewById(R.id.vibdialog_f_vib_seekbar);
        if (enabled) {
            seekbar.setProgress(PaintActions.getVibrationValue());
        } else {
            // With vibration off, the bar sits at 0, the same position that turns it off on
            // release.
            seekbar.setProgress(0);
        }

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the value at release counts. Releasing at 40 stores 40, enables vibration
                // and shows the prompt. Releasing at 0 only disables vibration and leaves the
                // stored value unchanged.
                int progressValue = seekBar.getProgress();
                if (progressValue <= 0) {
                    PaintActions.setVibrationEnabled(false);
                } else {
                    // The value is stored before vibration is enabled and the prompt is shown.
                    PaintActions.setVibrationValue(progressValue);
                    PaintActions.setVibrationEnabled(true);
                    PaintActions.showPrompt();
                }
            }
        });
    }
}
