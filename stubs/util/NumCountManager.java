// Stands in for the ad mediation core of the maker's platform SDK: counts, per key (e.g. "adzId_platId_2"), how
// often a platform has shown in a slot, so that shows can be spread by the platforms' shares.
package util;

import java.util.HashMap;
import java.util.Map;

public class NumCountManager {
    private static NumCountManager instance;

    private final Map<String, Integer> counts = new HashMap<>();

    public static NumCountManager getInstance() {
        if (instance == null) {
            synchronized (NumCountManager.class) {
                if (instance == null) {
                    instance = new NumCountManager();
                }
            }
        }
        return instance;
    }

    public synchronized int getNumCount(String key) {
        Integer n = counts.get(key);
        return n == null ? 0 : n;
    }

    public synchronized void addNumCount(String key) {
        counts.put(key, getNumCount(key) + 1);
    }
}
