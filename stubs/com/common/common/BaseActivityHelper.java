// Stands in for the maker's platform SDK class com.common.common.BaseActivityHelper. Online config is read
// from the settings file assets/online_config.json (a flat JSON object of string values); a key that is
// missing there answers "", as the platform does for a key it has no value for.
package com.common.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.dorratro.app.base.BaseApplication;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class BaseActivityHelper {
    private static final String TAG = "COM-BaseActivityHelper";
    private static final String ONLINE_CONFIG_FILE = "online_config.json";

    private static JSONObject onlineConfig;

    public static String getOnlineConfigParams(String key) {
        JSONObject config = loadOnlineConfig();
        if (config == null || key == null) {
            return "";
        }
        return config.optString(key, "");
    }

    private static synchronized JSONObject loadOnlineConfig() {
        if (onlineConfig != null) {
            return onlineConfig;
        }
        Context context = BaseApplication.cur();
        if (context == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(ONLINE_CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            onlineConfig = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            Log.w(TAG, "online config not readable: " + e);
            onlineConfig = new JSONObject();
        }
        return onlineConfig;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Hides the navigation bar (immersive sticky); it comes back with a swipe from the edge.
     */
    public static void hideVirtualNavigation(Activity activity) {
        if (activity == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * The platform's feedback page is not part of this build; the request is only logged.
     */
    public static void showFeedback(Activity activity) {
        Log.d(TAG, "showFeedback: no feedback page in this build");
    }
}
