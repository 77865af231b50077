/*
 * Stores and reads values in an MMKV instance named FlutterSharedPreferences, under keys prefixed
 * "flutter." as Flutter's shared_preferences plugin uses. Each save or read first imports the
 * Android SharedPreferences file of the same name into MMKV and then clears that file, so anything
 * written there moves into MMKV on the next access. The typed wrappers pass BaseApplication as the
 * Context, and the runtime type of the value or default decides which MMKV call is made.
 */
package app.bitmap;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorratro.app.base.BaseApplication;
import com.tencent.mmkv.MMKV;

public class FlutterPrefs {
    /**
     * 保存Flutter结构的数据
     */
    public static void saveValue(Context context, String key, Object value) {
        String newKey = "flutter." + key;
        MMKV prefs = MMKV.mmkvWithID("FlutterSharedPreferences");

        SharedPreferences sp = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        // The import must come before the clear; the other order would drop any values still held
        // only in SharedPreferences.
        prefs.importFromSharedPreferences(sp);
        // 导入MMKV后清空原SharedPreferences
        sp.edit().clear().commit();

        // No commit or apply follows, because MMKV's editor stores each put at once.
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof String) {
            editor.putString(newKey, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(newKey, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(newKey, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(newKey, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(newKey, (Long) value);
        } else {
            // Other types are stored as text, so a Double 1.5 is saved as "1.5". A null value
            // throws NullPointerException here.
            editor.putString(newKey, value.toString());
        }
    }

    public static String getString(String key, String defaultValue) {
        return (String) getValue(BaseApplication.cur(), key, defaultValue);
    }

    public static Integer getInt(String key, int defaultValue) {
        // Returns the boxed Integer; with nothing stored, getInt("k", 5) yields 5.
        return (Integer) getValue(BaseApplication.cur(), key, defaultValue);
    }

    public static void saveString(String key, String value) {
        saveValue(BaseApplication.cur(), key, value);
    }

    public static void saveInt(String key, int value) {
        saveValue(BaseApplication.cur(), key, value);
    }

    public static Long getLong(String key, long defaultValue) {
        return (Long) getValue(BaseApplication.cur(), key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        // The result is unboxed to a primitive boolean before it is returned.
        return (Boolean) getValue(BaseApplication.cur(), key, defaultValue);
    }

    public static void saveLong(String key, Long value) {
        saveValue(BaseApplication.cur(), key, value);
    }

    public static void saveBoolean(String key, boolean value) {
        saveValue(BaseApplication.cur(), key, value);
    }

    /**
     * 从mmkv读取Flutter SharedPreferences 数据
     */
    public static Object getValue(Context context, String key, Object defaultValue) {
        String mmkv_key = "flutter." + key;

        MMKV prefs = MMKV.mmkvWithID("FlutterSharedPreferences");

        SharedPreferences sp = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        prefs.importFromSharedPreferences(sp);
        // 导入MMKV后清空原SharedPreferences
        sp.edit().clear().commit();

        // The default's type picks the getter. A default of any other type, such as Double, is
        // returned unchanged without reading MMKV.
        if (defaultValue instanceof String) {
            return prefs.getString(mmkv_key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return prefs.getInt(mmkv_key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(mmkv_key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(mmkv_key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(mmkv_key, (Long) defaultValue);
        }
        return defaultValue;
    }
}
