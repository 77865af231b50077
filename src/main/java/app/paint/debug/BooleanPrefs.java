/*
 * Persists boolean flags in a private SharedPreferences file, through a lazily cached instance
 * shared by the save and load calls.
 */
package app.paint.debug;

import android.content.Context;
import android.content.SharedPreferences;

public class BooleanPrefs {
    private static SharedPreferences prefs;

    private static SharedPreferences getPrefs(Context context) {
        // Only the first caller's context opens the file; once the instance is cached, later
        // contexts are ignored.
        if (prefs == null) {
            prefs = context.getSharedPreferences("DBT_APP", 0);
        }
        return prefs;
    }

    public static void saveBoolean(Context context, String key, Boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static Boolean loadBoolean(Context context, String key, Boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }
}
