/*
 * Shared mutable statics: per-level star and unlock counts keyed by level id, plus the last key,
 * value and path strings. All of them start empty.
 */
package app.bitmap;

import java.util.HashMap;

public class ConfigCache {
    public static HashMap<Integer, Integer> levelStars = new HashMap<>();
    public static HashMap<Integer, Integer> levelUnlocks = new HashMap<>();
    public static String lastKey = "";
    public static String lastValue = "";
    public static String lastPath = "";
}
