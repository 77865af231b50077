package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorratro.app.base.BaseApplication;

import app.bitmap.MmkvStore;

/**
 * Plain SharedPreferences store. The short forms are MmkvStore's app data (saveData / getData), so
 * a key written here is read there and back; the long forms name the file. The type of the value
 * or default chooses the getter and setter, as in MmkvStore.
 */
public class PrefHelper {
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
        MmkvStore.saveData(key, v);
    }

    public static void putInt(String key, int v) {
        MmkvStore.saveData(key, v);
    }

    public static Object get(String key, Object defaultValue) {
        return MmkvStore.getData(key, defaultValue);
    }

    public static Object getValue(String key, Object defaultValue) {
        return get(key, defaultValue);
    }
}
