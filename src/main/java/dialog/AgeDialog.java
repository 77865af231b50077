/*
 * Shows a two-button alert and reports one answer through the callback. Each button sets the
 * answered flag before calling ageFinish. The dismiss listener also runs after a button closes the
 * dialog, so it calls back only when no button was pressed.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.common.route.age.ShowAgeCallBack;
import com.myproject.paintcore.R;

/**
 * The age question: "1" for 13 or older, "2" for under 13. Closing it without an answer gives "3"
 * with the close flag set, so the question stays due.
 */
public class AgeDialog {

    private final Activity activity;

    public AgeDialog(Activity activity) {
        this.activity = activity;
    }

    public void showAgeDialog(final ShowAgeCallBack callBack) {
        // A one-element array lets the anonymous listeners share a mutable flag. Without it, every
        // button tap would also be reported as "3" when the dialog is dismissed.
        final boolean[] answered = {false};
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.a3_age_title)
                .setPositiveButton(R.string.a3_age_above, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        answered[0] = true;
                        callBack.ageFinish("1", false);
                    }
                })
                .setNegativeButton(R.string.a3_age_below, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        answered[0] = true;
                        callBack.ageFinish("2", false);
                    }
                })
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Reached on a back press or any other dismissal with no button tap.
                if (!answered[0]) {
                    callBack.ageFinish("3", true);
                }
            }
        });
        dialog.show();
    }
}
