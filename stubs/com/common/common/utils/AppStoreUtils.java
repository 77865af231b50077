// Stands in for the maker's platform SDK class com.common.common.utils.AppStoreUtils: opens the app's page
// in the market app, or in the browser when no market app is installed.
package com.common.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class AppStoreUtils {
    private static final String TAG = "COM-AppStoreUtils";

    /**
     * channel names the store channel of the build; this build knows one store, so it is only logged.
     * googlePlayOnly limits the market intent to the Play Store app.
     */
    public static void gotoStore(Activity activity, String packageName, String channel, boolean googlePlayOnly) {
        Log.d(TAG, "gotoStore " + packageName + " channel:" + channel);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (googlePlayOnly) {
            intent.setPackage("com.android.vending");
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                activity.startActivity(web);
            } catch (ActivityNotFoundException e2) {
                Log.w(TAG, "no market or browser for " + packageName);
            }
        }
    }
}
