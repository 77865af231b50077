/*
 * Shows a full-screen feedback dialog that offers a support email address; tapping the address
 * dismisses the dialog and opens a chooser of email apps with a prefilled mailto: link. setupViews
 * reads the app label from the package manager into appName, and the email click later uses it for
 * the subject and body. The close button and the second button only dismiss. Every click first
 * passes the AppUtils debounce check.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.bitmap.AppUtils;
import app.dialog3.BaseDialog;
import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.safedk.android.utils.Logger;
import game.sdk.bridge.ResultCallback;
import game.sdk.bridge.SdkHelper;

public class FeedbackDialog extends BaseDialog {

    private ResultCallback<Boolean> callback;
    /**
     * Filled in setupViews. If the lookup throws it stays null, and string concatenation then puts
     * the text "null" into the subject and body.
     */
    private String appName;

    private void setCallback(ResultCallback<Boolean> callback) {
        this.callback = callback;
    }

    public FeedbackDialog(@NonNull Context context) {
        super(context);
    }

    private void setupViews() {
        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Any tap for which AppUtils.isActionDebounced returns true is ignored.
                if (AppUtils.isActionDebounced()) return;
                if (FeedbackDialog.this.isShowing()) {
                    FeedbackDialog.this.dismiss();
                }

            }
        });

        findViewById(R.id.diam_tv).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                if (FeedbackDialog.this.isShowing()) {
                    FeedbackDialog.this.dismiss();
                }
            }
        });


        // The catch keeps setup going if the label lookup throws, leaving appName unset while the
        // rest of the views are still wired.
        try {
            PackageManager packageManager = BaseApplication.cur().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(BaseApplication.cur().getPackageName(), 0);
            appName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String email = "support@feedback.example";
        TextView emailTv = (TextView) findViewById(R.id.email_tv);
        emailTv.setText(email);
        // Dismissing comes first. The chooser is started from BaseApplication.cur().getMainAct(), not from
        // this dialog, so the launch does not need the dialog to stay open.
        emailTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                if (FeedbackDialog.this.isShowing()) {
                    FeedbackDialog.this.dismiss();
                }
                emailFeedback(appName, email);
            }
        });
    }

    private void emailFeedback(String appName, String email) {
        try {
            // Example: with the label "Paint", the subject is "Paint", then three spaces, then the
            // localized subject string. The body starts with "#Paint#" followed by a blank line
            // and the localized body text.
            String subject = appName + "   " + BaseApplication.cur().getString(R.string.projet_str_80020);
            String content = "#" + appName + "#\n\n" +
                    BaseApplication.cur().getString(R.string.projet_str_80025) + "\n";
            // Uri.encode percent-encodes each value so spaces, '#' and newlines survive inside the
            // mailto: query. The literal "?&" leaves an empty first parameter before subject.
            String emailUrl = "mailto:" + email + //地址或者地址数组
                    "?&subject=" + Uri.encode(subject) +       //标题
                    "&body=" + Uri.encode(content);           //内容

            // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle that scheme.
            // The chooser is titled with the same localized subject string.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse(emailUrl));

            // Any exception from building or starting the intent is caught and printed, so a tap
            // on the address cannot crash the dialog.
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(BaseApplication.cur().getMainAct(), Intent.createChooser(intent, BaseApplication.cur().getString(R.string.projet_str_80020)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showDialog(Context context, ResultCallback<Boolean> callback) {
        FeedbackDialog dialog = new FeedbackDialog(context);
        dialog.setCallback(callback);
        dialog.show();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj1387204616);
        // Unlike the confirm dialog, outside taps do not close this one; only the buttons dismiss
        // it.
        setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        // getWindow may return null, so the window styling is skipped rather than failing in that
        // case.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(-1, -1);
            window.setGravity(17);
            window.setFlags(1024, 1024);
        }
        SdkHelper.reportUiOpen("zy_many_ads");
        this.setupViews();
    }

    /**
     * Logs the call, returns without doing anything for a null intent, and otherwise starts the
     * activity from the given context.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
