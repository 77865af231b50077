package ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * Heights of the system status bar and of the display cutout (notch) for an activity. The screens
 * push their top bars down by these heights, since the app draws under the status bar.
 */
public class StatusBarHelper {

    private final Activity activity;

    private StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarHelper of(Activity activity) {
        return new StatusBarHelper(activity);
    }

    public static StatusBarHelper with(Activity activity) {
        return of(activity);
    }

    public static StatusBarHelper from(Activity activity) {
        return of(activity);
    }

    public static StatusBarHelper get(Activity activity) {
        return of(activity);
    }

    public static StatusBarHelper getInstance(Activity activity) {
        return of(activity);
    }

    /**
     * The status bar height in pixels from the system dimension, or 0 when there is no activity or
     * the system does not define it.
     */
    public int getStatusBarHeight() {
        if (activity == null) {
            return 0;
        }
        Resources res = activity.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public int getHeight() {
        return getStatusBarHeight();
    }

    /**
     * The top inset of the display cutout, when the window reports one (Android 9+); otherwise the
     * status bar height, which a notch never exceeds on devices without cutout insets.
     */
    public int getNotchHeight() {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decor = activity.getWindow().getDecorView();
            WindowInsets insets = decor.getRootWindowInsets();
            if (insets != null) {
                DisplayCutout cutout = insets.getDisplayCutout();
                if (cutout != null) {
                    return Math.max(cutout.getSafeInsetTop(), getStatusBarHeight());
                }
            }
        }
        return getStatusBarHeight();
    }
}
