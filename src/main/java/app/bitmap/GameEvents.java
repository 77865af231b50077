/*
 * Builds analytics property maps and sends them with SdkHelper.trackEvent. Most game events share
 * four fields derived from a MaterialInfo by the private helpers: a constant game name, a mode
 * chosen by whether zyGroupID is set, the material id as the level, and an activity category. Each
 * helper accepts null and falls back to a default. Download events instead derive a cdn field from
 * the URL. A pending map lets a view's click value be stored now and reported once later.
 */
package app.bitmap;

import android.text.TextUtils;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import game.sdk.bridge.SdkHelper;

import java.util.HashMap;

public class GameEvents {

    /**
     * Filled by putPendingValue and drained by flushPendingValue. A second put for the same view
     * name replaces the earlier value.
     */
    public static HashMap<String, Object> pendingSetState = new HashMap<String, Object>();


    /**
     * The game name is looked up with null because no material is involved; _case is passed
     * through as free text.
     */
    public static void reportResDownloadFail(String res_name, String downloadURL, int duration, String _case) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("game_name", getGameName(null));
        props.put("gameres_name", res_name);
        props.put("cdn", getCdnName(downloadURL));
        props.put("_duration", duration);
        props.put("_case", _case);
        SdkHelper.trackEvent("res_downloadfail", props);
    }

    /**
     * The _case argument is sent under item_name. The same item_get event is also sent by
     * reportItemGetNamed with fewer fields.
     */
    public static void reportItemGet(MaterialInfo materialInfo, int item_id, int item_num, int item_count, String _case) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("game_name", getGameName(materialInfo));
        props.put("mode_name", getModeColor(materialInfo));
        props.put("mode_level", getModeLevel(materialInfo));
        props.put("activity_name", getActivityName(materialInfo));
        props.put("item_id", item_id);
        props.put("item_number", item_num);
        props.put("item_name", _case);
        props.put("item_count", item_count);
        SdkHelper.trackEvent("item_get", props);
    }

    public static void reportLoadOver(MaterialInfo materialInfo, int duration) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("game_name", getGameName(materialInfo));
        props.put("mode_name", getModeColor(materialInfo));
        props.put("mode_level", getModeLevel(materialInfo));
        props.put("activity_name", getActivityName(materialInfo));
        // Duration is divided by 1000, treating the input as milliseconds and truncating to whole
        // seconds, so 2500 becomes 2. reportGameComplete sends its duration unchanged, so callers
        // must pass each event's expected unit.
        props.put("_duration", duration / 1000);
        SdkHelper.trackEvent("game_loadover", props);
    }

    public static void reportGameComplete(MaterialInfo materialInfo, int duration) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("game_name", getGameName(materialInfo));
        props.put("mode_name", getModeColor(materialInfo));
        props.put("mode_level", getModeLevel(materialInfo));
        props.put("activity_name", getActivityName(materialInfo));
        props.put("_duration", duration);
        SdkHelper.trackEvent("game_complete", props);
    }

    public static void reportGameStart(MaterialInfo materialInfo) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("game_name", getGameName(materialInfo));
        props.put("mode_name", getModeColor(materialInfo));
        props.put("mode_level", getModeLevel(materialInfo));
        props.put("activity_name", getActivityName(materialInfo));
        SdkHelper.trackEvent("game_start", props);
    }

    private static String getModeColor(MaterialInfo materialInfo) {
        // A null material or a null zyGroupID gives number_color; any non-null zyGroupID gives
        // zy_color.
        if (materialInfo == null || materialInfo.zyGroupID == null) {
            return "number_color";
        }
        return "zy_color";
    }

    public static void reportGameContinue(MaterialInfo materialInfo) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("game_name", getGameName(materialInfo));
        props.put("mode_name", getModeColor(materialInfo));
        props.put("mode_level", getModeLevel(materialInfo));
        props.put("activity_name", getActivityName(materialInfo));
        // The continue, revive and progress events always send a zero duration.
        props.put("_duration", 0);
        SdkHelper.trackEvent("game_continue", props);
    }

    public static void putPendingValue(String viewName, String clickValue) {
        pendingSetState.put(viewName, clickValue);
    }

    public static void reportGameProgress(MaterialInfo materialInfo, int materialProgressCount) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("game_name", getGameName(materialInfo));
        props.put("mode_name", getModeColor(materialInfo));
        props.put("mode_level", getModeLevel(materialInfo));
        props.put("activity_name", getActivityName(materialInfo));
        props.put("_duration", 0);
        props.put("mode_level_progress", materialProgressCount);
        SdkHelper.trackEvent("game_progress", props);
    }

    public static String getCdnName(String downloadURL) {
        // Empty or null gives other; any URL containing aliyuncs gives aliyun. Every other
        // non-empty URL is labelled amazon whatever its host, e.g. an unrelated host like
        // example.org.
        if (TextUtils.isEmpty(downloadURL)) {
            return "other";
        }
        if (downloadURL.contains("aliyuncs")) {
            return "aliyun";
        }
        return "amazon";
    }

    public static void reportResDownloadStart(String res_name, String downloadURL) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("game_name", getGameName(null));
        props.put("cdn", getCdnName(downloadURL));
        props.put("gameres_name", res_name);
        SdkHelper.trackEvent("res_downloadstart", props);
    }

    public static void reportResDownloadOver(String res_name, String downloadURL, int duration) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("game_name", getGameName(null));
        props.put("gameres_name", res_name);
        props.put("cdn", getCdnName(downloadURL));
        props.put("_duration", duration);
        SdkHelper.trackEvent("res_downloadover", props);
    }

    /**
     * Sends the same item_cost event name as reportItemCostDetailed, but with only the item id.
     */
    public static void reportItemCost(MaterialInfo materialInfo, int item_id) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("game_name", getGameName(materialInfo));
        props.put("mode_name", getModeColor(materialInfo));
        props.put("mode_level", getModeLevel(materialInfo));
        props.put("activity_name", getActivityName(materialInfo));
        props.put("item_id", item_id);
        SdkHelper.trackEvent("item_cost", props);
    }

    public static void reportGameLoadFail(MaterialInfo materialInfo, int duration) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("game_name", getGameName(materialInfo));
        props.put("mode_name", getModeColor(materialInfo));
        props.put("mode_level", getModeLevel(materialInfo));
        props.put("activity_name", getActivityName(materialInfo));
        // Also converts milliseconds to whole seconds; the case is always reported as unzip fail,
        // whatever the actual failure was.
        props.put("_duration", duration / 1000);
        props.put("_case", "unzip fail");
        SdkHelper.trackEvent("game_loadfail", props);
    }

    public static void reportItemGetNamed(MaterialInfo materialInfo, int item_id, String item_name) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("game_name", getGameName(materialInfo));
        props.put("mode_name", getModeColor(materialInfo));
        props.put("mode_level", getModeLevel(materialInfo));
        props.put("activity_name", getActivityName(materialInfo));
        props.put("item_id", item_id);
        props.put("item_name", item_name);
        SdkHelper.trackEvent("item_get", props);
    }

    public static void reportGameRevive(MaterialInfo materialInfo) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("game_name", getGameName(materialInfo));
        props.put("mode_name", getModeColor(materialInfo));
        props.put("mode_level", getModeLevel(materialInfo));
        props.put("activity_name", getActivityName(materialInfo));
        props.put("_duration", 0);
        SdkHelper.trackEvent("game_revive", props);
    }

    private static String getActivityName(MaterialInfo materialInfo) {
        // Checks run in priority order: festival, then challenge, then daily, then new. Example: a
        // material with festival id 3 and daily id 7 is reported as holiday. A null material, or
        // one matching none of the checks, gives other.
        if (materialInfo != null) {
            if (materialInfo.getFestivalsId() > 0) {
                return "holiday";
            }
            if (materialInfo.getChallengesId() > 0) {
                return "challenge";
            }
            if (materialInfo.getDailyId() > 0) {
                return "daily";
            }
            if (1 == materialInfo.getIsNew()) {
                return "new";
            }
        }
        return "other";
    }

    public static void reportElementUse(MaterialInfo materialInfo, String element_name) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("game_name", getGameName(materialInfo));
        props.put("mode_name", getModeColor(materialInfo));
        props.put("mode_level", getModeLevel(materialInfo));
        props.put("activity_name", getActivityName(materialInfo));
        // The element name is sent under ui_name, the same key reportUiOpen uses for window names.
        props.put("ui_name", element_name);
        SdkHelper.trackEvent("element_use", props);
    }

    public static void flushPendingValue(String viewName) {
        // Nothing is reported for an unknown view name.
        if (!pendingSetState.containsKey(viewName)) {
            return;
        }
        // The entry is removed before the type check, so a null value stored by putPendingValue is
        // dropped without any report. Each stored value is therefore reported at most once.
        Object o = pendingSetState.remove(viewName);
        if (o instanceof String) {
            String eventName = (String) o;
            SdkHelper.reportViewClick(viewName, eventName);
        }
    }

    public static void reportItemCostDetailed(MaterialInfo materialInfo, int item_id, int item_number, int item_count, String _case) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("game_name", getGameName(materialInfo));
        props.put("mode_name", getModeColor(materialInfo));
        props.put("mode_level", getModeLevel(materialInfo));
        props.put("activity_name", getActivityName(materialInfo));
        props.put("item_id", item_id);
        props.put("item_number", item_number);
        props.put("item_count", item_count);
        // The _case argument is again sent as item_name, matching reportItemGet.
        props.put("item_name", _case);
        SdkHelper.trackEvent("item_cost", props);

    }

    public static void reportGameLoadStart(MaterialInfo materialInfo) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("game_name", getGameName(materialInfo));
        props.put("mode_name", getModeColor(materialInfo));
        props.put("mode_level", getModeLevel(materialInfo));
        props.put("activity_name", getActivityName(materialInfo));
        SdkHelper.trackEvent("game_loadstart", props);
    }

    public static void reportLevelGaming(MaterialInfo materialInfo, int curTime) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("game_name", getGameName(materialInfo));
        props.put("mode_name", getModeColor(materialInfo));
        props.put("mode_level", getModeLevel(materialInfo));
        props.put("activity_name", getActivityName(materialInfo));
        props.put("_duration", curTime);
        SdkHelper.trackEvent("level_gaming", props);
    }

    public static void reportGaming(MaterialInfo materialInfo, int curTime) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("game_name", getGameName(materialInfo));
        props.put("_duration", curTime);

        SdkHelper.trackEvent("gaming", props);
        // curTime is sent as-is to trackEvent and multiplied by 1000 for the duration report. The
        // multiplication is int arithmetic, so values above 2147483 wrap around.
        SdkHelper.reportEventDuration(BaseApplication.cur(), "playtime", getGameName(materialInfo), curTime * 1000);
    }

    private static int getModeLevel(MaterialInfo materialInfo) {
        // The material id doubles as the level number; 1 is used when no material is given.
        if (materialInfo != null) {
            return materialInfo.getId();
        }
        return 1;
    }

    public static void reportUiOpen(MaterialInfo materialInfo, String win_name, String last_win_name) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("game_name", getGameName(materialInfo));
        props.put("ui_name", win_name);
        // ui_name_last is omitted rather than sent empty when there is no previous window.
        if (!TextUtils.isEmpty(last_win_name)) {
            props.put("ui_name_last", last_win_name);
        }
        SdkHelper.trackEvent("ui_open", props);
    }

    /**
     * Ignores its argument and always returns "1", so every event carries the same game_name.
     */
    private static String getGameName(MaterialInfo materialInfo) {
        return "1";
    }


}
