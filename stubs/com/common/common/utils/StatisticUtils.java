// Stands in for the maker's platform SDK class com.common.common.utils.StatisticUtils: statistics events. No
// statistics service is part of this build; an event is written to the log.
package com.common.common.utils;

import android.util.Log;

import java.util.HashMap;

public class StatisticUtils {
    private static final String TAG = "COM-StatisticUtils";

    public static void onNewEvent(String eventId, HashMap<String, Object> params) {
        Log.d(TAG, "event " + eventId + " " + params);
    }
}
