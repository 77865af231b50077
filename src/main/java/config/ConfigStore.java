/*
 * Reads a flat JSON object from the app's assets on the first lookup and caches it for the life of
 * the process. Every typed getter goes through get, which calls the synchronized load and returns
 * the caller's default when the key is absent or its value has another type. An unreadable or
 * malformed file caches an empty object, so later lookups give defaults without reading again.
 */
package config;

import android.content.Context;
import android.util.Log;

import com.dorratro.app.base.BaseApplication;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The app's own build settings, read once from assets/app_config.json (a flat JSON object). A key
 * missing there, or with a value of another type, gives the caller's default.
 */
public class ConfigStore {
    private static final String TAG = "ConfigStore";
    private static final String CONFIG_FILE = "app_config.json";

    private static JSONObject config;

    public static int getInt(String key, int defaultValue) {
        Object value = get(key);
        // Any JSON number is narrowed with intValue, so a stored 2.9 gives 2.
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static String getString(String key, String defaultValue) {
        Object value = get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    private static Object get(String key) {
        JSONObject c = load();
        // A null config, a null key and a missing key (opt gives null) all end in the getter's
        // default.
        return c != null && key != null ? c.opt(key) : null;
    }

    private static synchronized JSONObject load() {
        if (config != null) {
            return config;
        }
        Context context = BaseApplication.cur();
        // Nothing is cached here, so the next lookup tries to read the file again.
        if (context == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            config = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            Log.w(TAG, "app config not readable: " + e);
            // Caching an empty object means the failure is logged once and no later call retries
            // the read.
            config = new JSONObject();
        }
        return config;
    }
}
