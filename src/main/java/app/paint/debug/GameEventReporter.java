/*
 * Reports game analytics events through SdkHelper, tagging them with the game name, mode name and
 * mode level held in public static fields that callers set beforehand. Each report starts from
 * either the caller's map or a fresh default map, adds its own fields, then tracks the event.
 */
package app.paint.debug;

import game.sdk.bridge.SdkHelper;

import com.dorratro.app.base.BaseApplication;

import java.util.HashMap;

public class GameEventReporter {
    public static int modeLevel = 1;
    public static String gameName = "1";
    public static String modeName = "1";

    private static String getGameName() {
        return gameName;
    }

    private static String getModeName() {
        return modeName;
    }

    private static int getModeLevel() {
        return modeLevel;
    }

    // Uses the given map as is; only builds default game fields when none is passed
    private static HashMap<String, Object> buildParams(HashMap<String, Object> extra) {
        // A passed map gets no default fields, and the report methods modify it in place.
        if (extra != null) return extra;
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_name", getGameName());
        params.put("mode_name", getModeName());
        params.put("mode_level", getModeLevel());
        return params;
    }

    public static void reportItemGet(HashMap<String, Object> extra, int level, int rewardId, int type, String name) {
        HashMap<String, Object> params = buildParams(extra);
        params.put("item_id", level);
        params.put("item_number", rewardId);
        params.put("item_count", type);
        params.put("item_name", name);
        SdkHelper.trackEvent("item_get", params);
    }

    public static void reportPlaytime(HashMap<String, Object> extra, int seconds) {
        HashMap<String, Object> params = buildParams(extra);
        params.put("_duration", seconds);
        SdkHelper.trackEvent("gaming", params);
        String name = (String) params.get("game_name");
        // The duration is sent again in milliseconds, so 90 seconds becomes 90000. It is named by
        // game_name, or by "1" when the map lacks that key.
        SdkHelper.reportEventDuration(
                BaseApplication.cur(),
                "playtime",
                name == null ? "1" : name,
                seconds * 1000
        );
    }
}
