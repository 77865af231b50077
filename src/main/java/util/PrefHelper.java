package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorratro.app.base.BaseApplication;

/**
 * Plain SharedPreferences store. The short forms use the app's default file; the long forms name
 * the file. The type of the value or default chooses the getter and setter, as in MmkvStore.
 */
public class PrefHelper {
    private static final String DEFAULT_FILE = "pref_data";

    public static void putValue(Context context, String fileName, String key, Object v) {
        SharedPreferences.Editor ed = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        if (v instanceof String) {
            ed.putString(key, (String) v);
        } else if (v instanceof Integer) {
            ed.putInt(key, (Integer) v);
        } else if (v instanceof Boolean) {
            ed.putBoolean(key, (Boolean) v);
        } else if (v instanceof Float) {
            ed.putFloat(key, (Float) v);
        } else if (v instanceof Long) {
            ed.putLong(key, (Long) v);
        } else if (v == null) {
            ed.remove(key);
        } else {
            ed.putString(key, v.toString());
        }
        ed.apply();
    }

    /**
     * A null default, or one of a type not listed, is returned without reading.
     */
    public static Object getValue(Context context, String fileName, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        try {
            if (defaultValue instanceof String) {
                return sp.getString(key, (String) defaultValue);
            }
            if (defaultValue instanceof Integer) {
                return sp.getInt(key, (Integer) defaultValue);
            }
            if (defaultValue instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultValue);
            }
            if (defaultValue instanceof Float) {
                return sp.getFloat(key, (Float) defaultValue);
            }
            if (defaultValue instanceof Long) {
                return sp.getLong(key, (Long) defaultValue);
            }
        } catch (ClassCastException e) {
            // stored under another type: answer the default
        }
        return defaultValue;
    }

    public static void put(String key, Object v) {
        putValue(BaseApplication.cur(), DEFAULT_FILE, key, v);
    }

    public static void putInt(String key, int v) {
        putValue(BaseApplication.cur(), DEFAULT_FILE, key, v);
    }

    public static Object get(String key, Object defaultValue) {
        return getValue(BaseApplication.cur(), DEFAULT_FILE, key, defaultValue);
    }

    public static Object getValue(String key, Object defaultValue) {
        return get(key, defaultValue);
    }
}
