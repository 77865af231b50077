// Stands in for the maker's platform SDK class com.common.common.utils.CommonUtil: small device and app
// helpers (sizes in pixels, the app's name, the store channel, whole days between two times, native
// library loading).
package com.common.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.DisplayMetrics;

import java.util.Calendar;

public class CommonUtil {

    /**
     * The store channel of this build: the Play Store.
     */
    private static final String CHANNEL = "google";

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    /**
     * Loads the native library lib&lt;name&gt;.so; none ships with this build, so it throws
     * UnsatisfiedLinkError.
     */
    public static boolean loadArmV7Library(Context context, String name) {
        System.loadLibrary(name);
        return true;
    }

    public static String getChannelApp() {
        return CHANNEL;
    }

    /**
     * Calendar days from the day of startMillis to the day of endMillis (local time).
     */
    public static int getIntervalDay(long startMillis, long endMillis) {
        return (int) Math.round((startOfDay(endMillis) - startOfDay(startMillis)) / (24.0 * 60 * 60 * 1000));
    }

    private static long startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
