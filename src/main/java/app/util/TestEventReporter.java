/*
 * Reports a test event to the statistics service after adding testType to the caller's own JSON
 * object; on a JSONException the trace is printed and no event is sent.
 */
package app.util;

import com.common.newstatistic.StatisticsReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class TestEventReporter {

    public static void reportTest(String testType, JSONObject data) {
        try {
            data.put("testType", testType);
            StatisticsReporter.getInstance().logEvent("testEvent", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
}
