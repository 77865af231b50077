/*
 * Holds one shared, lazily created set of named on/off flags, reached through getInstance, whose
 * double-checked locking on a volatile field yields a single instance across threads.
 */
package app.colors;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FlagStore {
    private static volatile FlagStore instance;
    public Map<String, Boolean> flags = Collections.synchronizedMap(new HashMap<>());

    private FlagStore() {
    }

    public static FlagStore getInstance() {
        if (instance == null) {
            synchronized (FlagStore.class) {
                if (instance == null) {
                    instance = new FlagStore();
                }
            }
        }
        return instance;
    }

    public boolean isEnabled(String flag) {
        if (flags.containsKey(flag)) {
            Boolean b = flags.get(flag);
            return b != null && b;
        }
        return false;
    }

    public void enable(String flag) {
        flags.put(flag, true);
    }

    public void disable(String flag) {
        // Removing the key instead of storing false makes isEnabled return false through its
        // missing-key branch.
        flags.remove(flag);
    }
}
