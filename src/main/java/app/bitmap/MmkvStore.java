/*
 * Typed key-value storage backed by MMKV. Before every read and write, it imports the
 * SharedPreferences file with the same name into the MMKV instance and then clears that file, so
 * old preference values move into MMKV on first use. saveData, saveLong and getData fix the store
 * name; the other two methods take it as an argument.
 */
package app.bitmap;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorratro.app.base.BaseApplication;
import com.tencent.mmkv.MMKV;

public class MmkvStore {
    public static void saveValue(Context context, String fileName, String key, Object v) {
        MMKV mmkv = MMKV.mmkvWithID(fileName);
        SharedPreferences other = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // The import must come before the clear, or the old values would be lost; commit() clears
        // synchronously before the write proceeds.
        mmkv.importFromSharedPreferences(other);
        other.edit().clear().commit();
        SharedPreferences.Editor ed = mmkv.edit();
        // The runtime type picks the typed putter. Other objects are stored via toString(), and a
        // null v reaches toString() and throws NullPointerException.
        if (v instanceof String) {
            ed.putString(key, (String) v);
        } else {
            if (v instanceof Integer) {
                ed.putInt(key, (Integer) v);
            } else {
                if (v instanceof Boolean) {
                    ed.putBoolean(key, (Boolean) v);
                } else {
                    if (v instanceof Float) {
                        ed.putFloat(key, (Float) v);
                    } else {
                        if (v instanceof Long) {
                            ed.putLong(key, (Long) v);
                        } else {
                            //对象类型，一律记作string
                            String s = v.toString();
                            ed.putString(key, s);
                        }
                    }
                }
            }
        }
    }

    public static void saveData(String key, Object v) {
        saveValue(BaseApplication.cur(), "projet_str_data", key, v);
    }

    /**
     * Same path as saveData; a null Long fails every type check and throws at toString().
     */
    public static void saveLong(String key, Long v) {
        saveValue(BaseApplication.cur(), "projet_str_data", key, v);
    }

    public static Object getValue(Context context, String fileName, String key, Object defaultValue) {
        MMKV mmkv = MMKV.mmkvWithID(fileName);
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        mmkv.importFromSharedPreferences(sp);
        sp.edit().clear().commit();

        // The default's runtime type decides which getter is used. A value saved through the
        // toString() fallback can only be read back with a String default. A null default, or a
        // default of any other type, is returned without reading the store.
        if (defaultValue instanceof String) {
            return mmkv.getString(key, (String) defaultValue);
        }
        if (defaultValue instanceof Integer) {
            return mmkv.getInt(key, (Integer) defaultValue);
        }
        if (defaultValue instanceof Boolean) {
            return mmkv.getBoolean(key, (Boolean) defaultValue);
        }
        if (defaultValue instanceof Float) {
            return mmkv.getFloat(key, (Float) defaultValue);
        }
        if (defaultValue instanceof Long) {
            return mmkv.getLong(key, (Long) defaultValue);
        }
        return defaultValue;
    }


    public static Object getData(String key, Object defaultValue) {
        return getValue(BaseApplication.cur(), "projet_str_data", key, defaultValue);
    }
}
