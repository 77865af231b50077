/*
 * Keeps an in-memory string value per key. createToken stores the key plus the current millis,
 * disable stores "-1", and getValue returns the stored value, or the key itself when none is
 * stored. Whichever method runs first creates the map, and nothing is persisted.
 */
package achievement;

import java.util.HashMap;

public class StateCache {

    private static StateCache instance;

    public HashMap<String, String> values ;

    private StateCache() {
    }

    public static StateCache getInstance() {
        if (instance == null) {
            synchronized (StateCache.class) {
                if (instance == null) {
                    instance = new StateCache();
                }
            }
        }
        return instance;
    }

    public boolean isDisabled(String key) {
        // Since a missing key yields the key itself, the key "-1" counts as disabled even when
        // nothing is stored.
        return "-1".equals(getValue(key));
    }

    public String createToken(String key) {
        if (values == null) {
            values = new HashMap<>();
        }
        // For example, the key "a" at time 5 ms yields "a5"; a later call overwrites the earlier
        // token.
        String value = key + System.currentTimeMillis();
        values.put(key, value);
        return value;
    }

    public void disable(String key) {
        if (values == null) {
            values = new HashMap<>();
        }
        values.put(key, "-1");
    }

    public String getValue(String key) {
        if (values == null) {
            values = new HashMap<>();
        }
        if (values.containsKey(key)) {
            return values.get(key);
        }
        return key;
    }
}
