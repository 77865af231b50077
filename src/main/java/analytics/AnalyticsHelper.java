package analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Statistics events of the game. No statistics backend is connected: every event is written to the
 * log under the tag "Analytics".
 */
public class AnalyticsHelper {
    private static final String TAG = "Analytics";

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "event " + eventId + " label:" + label);
    }

    /**
     * count is how many times the event happened, duration its length in milliseconds.
     */
    public static void onEventDuration(Context context, String eventId, String label, int count, int duration) {
        Log.d(TAG, "event " + eventId + " label:" + label + " count:" + count + " duration:" + duration);
    }

    public static void onEventParams(String eventId, Map<String, Object> params) {
        Log.d(TAG, "event " + eventId + " params:" + params);
    }

    /**
     * channel picks the statistics platform the event goes to (1 is the default one).
     */
    public static void trackEvent(String eventId, Map<String, Object> params, int channel) {
        Log.d(TAG, "event " + eventId + " channel:" + channel + " params:" + params);
    }
}
