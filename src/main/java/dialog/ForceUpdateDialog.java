package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.myproject.paintcore.R;

/**
 * The force-update prompt. It can't be cancelled; its one button dismisses it, and the dismiss
 * listener set by the caller opens the store.
 */
public class ForceUpdateDialog extends AlertDialog {

    public ForceUpdateDialog(Activity activity) {
        super(activity);
        setTitle(R.string.a3_update_title);
        setMessage(activity.getString(R.string.a3_update_message));
        setCancelable(false);
        setButton(BUTTON_POSITIVE, activity.getString(R.string.a3_update_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
    }
}
