/*
 * Groups small app-wide helpers behind static methods: logging gated by debugEnabled, toasts moved
 * to the main thread, lookups of string and image resources by name, and reads of version,
 * manifest meta-data, memory and CPU clock. The alias methods delegate to one core method per
 * group, so changing log, debug, showToast or getIdentifier changes every alias. The random source
 * and the main-thread handler are shared static state created at class load.
 */
package app.paint.debug;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Random;

/**
 * Debug logging, toasts and lookups of resources by name. Log output (other than errors) is
 * printed only while debugEnabled is true.
 */
public class Logger2 {

    private static final String TAG = "Logger2";

    /** Off by default; also switches on the HTTP logging of ApiManager. */
    public static boolean debugEnabled = false;

    private static final Logger2 LOGGER = new Logger2();

    private static final Random RANDOM = new Random();

    /**
     * Bound to the main looper, so a toast posted from any thread is shown on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Logger2() {
    }

    public static Logger2 getLogger() {
        return LOGGER;
    }

    // ---- logging ----

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into the text null instead of failing.
        if (debugEnabled) Log.i(tag, String.valueOf(msg));
    }

    public static void logWithTag(String tag, String msg) {
        log(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logError(String tag, String msg) {
        // Errors skip the debugEnabled check and are always written.
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        log(tag, msg);
    }

    public static void d(String msg) {
        debug(TAG, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) Log.d(tag, String.valueOf(msg));
    }

    // ---- toasts (shown on the main thread) ----

    public static void showToast(final Context context, final String text) {
        // Skips a null context and a null or empty text, so no blank toast is shown.
        if (context == null || TextUtils.isEmpty(text)) return;
        // Prefers the application context and falls back to the given one when that is null.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // On the main thread the toast shows at once; from any other thread it is posted to MAIN.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showToast(Context context, int resId) {
        if (context == null) return;
        showToast(context, context.getString(resId));
    }

    public static void showToastText(Context context, String text) {
        showToast(context, text);
    }

    public static void show(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showMessage(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showMessage(Context context, String text) {
        showToast(context, text);
    }

    public static void toast(Context context, int resId) {
        showToast(context, resId);
    }

    // ---- numbers ----

    /** A random int from min to max, both included. */
    public static int randomInt(int min, int max) {
        // An empty or reversed range returns min. Otherwise nextInt(max - min + 1) yields
        // 0..max-min: for 3 and 5, nextInt(3) gives 0 to 2, so the result is 3 to 5.
        if (max <= min) return min;
        return min + RANDOM.nextInt(max - min + 1);
    }

    // ---- resources by name (0 when there is none) ----

    public static int getStringResId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getStringResourceId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    /**
     * Despite the name, this looks up string resources only, like the other id helpers.
     */
    public static int getResourceId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getResId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    /** The text of the string resource of that name, or the name itself when there is none. */
    public static String getResString(Context context, String name) {
        int id = getStringResId(context, name);
        // An id of 0 means there is no such resource, so the name stands in as the text: a missing
        // key shows up as the key itself.
        return id == 0 ? name : context.getString(id);
    }

    public static String getStringByName(Context context, String name) {
        return getResString(context, name);
    }

    /** The drawable (or mipmap) of the skin image of that file name, without its extension. */
    public static int getSkinResId(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName)) return 0;
        String name = fileName;
        // Only a dot after the first character is cut, so star.png becomes star while .png stays
        // whole.
        int dot = name.lastIndexOf('.');
        if (dot > 0) name = name.substring(0, dot);
        int id = getIdentifier(context, name, "drawable");
        // Falls back to the mipmap type when no drawable of that name exists, and gives 0 when
        // neither exists.
        if (id == 0) id = getIdentifier(context, name, "mipmap");
        return id;
    }

    private static int getIdentifier(Context context, String name, String type) {
        if (context == null || TextUtils.isEmpty(name)) return 0;
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    // ---- app and device ----

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A missing versionName and a failed package lookup both give an empty string, never
            // null.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** A string meta-data value of the application in the manifest, or null. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            // Also null when the application has no meta-data bundle at all. Values that are not
            // strings, such as numbers, come back through String.valueOf.
            if (data == null || !data.containsKey(key)) return null;
            Object value = data.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }

    /** Total memory of the device in GB. */
    public static float getMemorySize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return 0f;
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // totalMem is in bytes; dividing by 2^30 gives GB, so 4294967296 bytes reads as 4.0.
        return info.totalMem / (1024f * 1024f * 1024f);
    }

    /** Highest CPU clock of the device in GHz (0 when it cannot be read). */
    public static float getCpuFrequency() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            String line = reader.readLine();
            // The file holds one value in kHz; dividing by one million gives GHz, so 2400000 reads
            // as 2.4. A missing line, an unreadable file or non-numeric text gives 0.
            return line == null ? 0f : Long.parseLong(line.trim()) / 1000000f;
        } catch (Exception e) {
            return 0f;
        } finally {
            // The reader is closed on every path. A failure while closing is ignored, so it cannot
            // replace the result.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
