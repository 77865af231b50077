/*
 * Base popup for these dialogs: it applies a no-title theme, in/out window animations and
 * immersive system UI. onCreate sets the animation and then calls applyImmersiveMode. That method
 * marks the window not focusable, hides the navigation and status bars, re-hides them on every
 * visibility change, and on show clears the not-focusable flag. Subclasses call super.onCreate
 * first and then set their own layout and window options.
 */
package app.dialog3;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.myproject.paintcore.R;

public class BaseDialog extends Dialog {
    public BaseDialog(@NonNull Context context) {
        super(context, R.style.Theme_Light_NoTitle_Dialog);
    }

    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
    }

    /**
     * Ignores the visibility value and always re-hides, so bars swiped into view are hidden again.
     */
    private void onUiVisibilityChanged(int visibility) {
        hideSystemUi();
    }


    /**
     * The DialogInterface argument is unused; clearing the flag lets the shown dialog take focus
     * and key input again.
     */
    private static void restoreFocusable(Window window, DialogInterface di) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public void applyCutoutMode(Window window) {
        if (window == null) {
            return;
        }
        // Display cutout modes exist only from API 28, so older devices skip this entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(layoutParams);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public void applyImmersiveMode(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // The window is kept unfocusable while it is being shown, so that showing it does not
        // bring the system bars back.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // A Dialog keeps a single show listener, so a subclass that sets its own after onCreate
        // would replace this one and the not-focusable flag would never be cleared.
        dialog.setOnShowListener(di -> restoreFocusable(window, di));
        hideSystemUi();
        window.getDecorView().setOnSystemUiVisibilityChangeListener(i -> onUiVisibilityChanged(i));
    }


    public void setDialogAnimation(Window window) {
        window.setWindowAnimations(R.style.dialog_in_out_anim);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            setDialogAnimation(window);
        }
        applyImmersiveMode(this);
    }

    @Override
    public void show() {
        super.show();
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
}
