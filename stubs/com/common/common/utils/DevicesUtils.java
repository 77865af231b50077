// Stands in for the maker's platform SDK class com.common.common.utils.DevicesUtils: device facts read from
// the running Android system. The device id is made once per install and kept in SharedPreferences.
package com.common.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.provider.Settings;
import android.text.TextUtils;

import com.dorratro.app.base.BaseApplication;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class DevicesUtils {
    private static final String PREFS = "common_devices";
    private static final String KEY_DEVICE_ID = "device_id";

    private static String deviceId;

    /**
     * A random id made on first use and kept for the life of the install.
     */
    public static synchronized String getDeviceId() {
        if (deviceId != null) {
            return deviceId;
        }
        Context context = BaseApplication.cur();
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        deviceId = sp.getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        Context context = BaseApplication.cur();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    /**
     * Reading the IMEI needs a privileged permission the app does not hold: always "".
     */
    public static String getImei() {
        return "";
    }

    /**
     * No OAID provider outside the Chinese market: always "".
     */
    public static String getOaid() {
        return "";
    }

    /**
     * Two-letter country of the device's locale, e.g. "US"; "" when the locale has none.
     */
    public static String getCountry(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null ? locale.getCountry() : "";
    }

    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null ? locale.getLanguage() : Locale.getDefault().getLanguage();
    }

    public static String getTimeZone(Context context) {
        return TimeZone.getDefault().getID();
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
