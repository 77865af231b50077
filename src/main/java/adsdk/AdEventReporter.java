/*
 * Each report sends one event through StatisticUtils.onNewEvent with a newly built parameter map.
 * Ad request events carry positionType, platform and pid, and the failure overload also adds
 * errorType and errorMsg. Icon request events carry only positionType and state. The public
 * constants are the event names and error types that callers pass in.
 */
package adsdk;

import com.common.common.utils.StatisticUtils;

import java.util.HashMap;

/**
 * Reports the steps of ad API requests (request, network success or failure, parsed data) as statistics
 * events, with the position type, platform and placement id.
 */
public class AdEventReporter {
    public static final String api_ad_network_request = "api_ad_network_request";
    public static final String api_ad_network_success = "api_ad_network_success";
    public static final String api_ad_network_fail = "api_ad_network_fail";
    public static final String api_ad_data_parse_success = "api_ad_data_parse_success";

    /**
     * These are values for the errorType parameter, naming the kind of exception that ended a
     * request.
     */
    public static final String VolleyError_Type = "VolleyError";
    public static final String SDKException_Type = "SDKException";
    public static final String OtherException_Type = "OtherException";

    private static final String ICON_REQUEST = "api_icon_request";

    private static AdEventReporter instance;

    public static AdEventReporter getInstance() {
        if (instance == null) {
            synchronized (AdEventReporter.class) {
                if (instance == null) {
                    instance = new AdEventReporter();
                }
            }
        }
        return instance;
    }

    public void reportEvent(String event, String positionType, int platform, String pid) {
        StatisticUtils.onNewEvent(event, params(positionType, platform, pid));
    }

    /**
     * The failure overload reports the same three keys as the plain overload, plus errorType and
     * errorMsg.
     */
    public void reportEvent(String event, String positionType, int platform, String pid, String errorType,
                            String errorMsg) {
        HashMap<String, Object> params = params(positionType, platform, pid);
        params.put("errorType", errorType);
        params.put("errorMsg", errorMsg);
        StatisticUtils.onNewEvent(event, params);
    }

    /**
     * Icon request events are sent under their own event name, with no platform or pid.
     */
    public void reportIconRequest(String positionType, String state) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("positionType", positionType);
        params.put("state", state);
        StatisticUtils.onNewEvent(ICON_REQUEST, params);
    }

    /**
     * A fresh map is made on each call, because the failure overload adds keys to it and a shared
     * map would leak them into later events.
     */
    private HashMap<String, Object> params(String positionType, int platform, String pid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("positionType", positionType);
        params.put("platform", platform);
        params.put("pid", pid);
        return params;
    }
}
