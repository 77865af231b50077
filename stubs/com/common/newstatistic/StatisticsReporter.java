// Stands in for the maker's platform SDK class com.common.newstatistic.StatisticsReporter: the newer
// statistics events. No statistics service is part of this build; an event is written to the log.
package com.common.newstatistic;

import android.util.Log;

import org.json.JSONObject;

public class StatisticsReporter {
    private static final StatisticsReporter instance = new StatisticsReporter();

    public static StatisticsReporter getInstance() {
        return instance;
    }

    public void logEvent(String eventId, JSONObject data) {
        Log.d("COM-StatisticsReporter", "event " + eventId + " " + data);
    }
}
