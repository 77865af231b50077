/*
 * Each public method reads a URL string resource through the activity, which must not be null, and
 * hands it to openUrl to start a view intent.
 */
package ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.myproject.paintcore.R;

/**
 * Opens the privacy policy and the terms of service in the browser.
 */
public class PolicyHelper {
    private static final String TAG = "PolicyHelper";

    public static void gotoPrivacyPolicyStatic(Activity activity) {
        openUrl(activity, activity.getString(R.string.policy_privacy_url));
    }

    public static void gotoTermsServiceStatic(Activity activity) {
        openUrl(activity, activity.getString(R.string.policy_terms_url));
    }

    private static void openUrl(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no browser for " + url);
        }
    }
}
