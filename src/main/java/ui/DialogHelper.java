package ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.myproject.paintcore.R;

/**
 * The privacy-consent (GDPR) dialogs. No consent module is in this build, so isReady() is false and
 * the settings row that opens them stays hidden.
 */
public class DialogHelper {
    public static final int TYPE_PRIVACY_SETTINGS = 1;

    public static boolean isReady() {
        return false;
    }

    /**
     * A plain dialog titled by type, showing message when it is not empty, with one OK button that
     * calls listener when one is given.
     */
    public static void show(Activity activity, int type, String message, DialogInterface.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (type == TYPE_PRIVACY_SETTINGS) {
            builder.setTitle(R.string.dialog_privacy_settings);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.setPositiveButton(android.R.string.ok, listener);
        builder.show();
    }
}
