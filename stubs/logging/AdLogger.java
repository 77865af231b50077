// Stands in for the ad mediation core's logger in the maker's platform SDK: ad log lines go to the Android log
// under one tag.
package logging;

import android.util.Log;

public class AdLogger {
    private static final String TAG = "DBT-AdSdk";

    public static void LogD(String msg) {
        Log.d(TAG, msg);
    }

    public static void LogD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void LogDByDebug(String msg) {
        Log.d(TAG, msg);
    }
}
