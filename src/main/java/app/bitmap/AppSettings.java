/*
 * Process-wide settings held as public static fields with no accessors or synchronization: feature
 * and debug flags, nullable level ids, a cached key, a free-form extras map, a config bean and a
 * change listener. Any class can read or overwrite them directly.
 */
package app.bitmap;

import java.util.HashMap;
import java.util.Map;

public class AppSettings {
    public static boolean featureEnabled = true;
    public static boolean debugMode = false;
    public static Integer maxLevel = null;
    public static Integer lastLevelId = null;
    public static String cachedKey = null;
    public static Map<String, Object> extras = new HashMap<>();
    public static config.ConfigModel configBean;
    public static int pendingCount = 0;
    public static boolean autoSave = true;
    public static int stateIndex = 1;
    public static event.ConfigListener changeListener;
}
