/*
 * Process-wide key-value store for passing objects between parts of the app. put stores a value,
 * remove drops it, and take removes and returns it in one step.
 */
package app.core;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class SessionStore {

    public Map<String, Object> values = new HashMap<>();

    private SessionStore() {
    }

    private static SessionStore instance;

    public static SessionStore getInstance() {
        if (instance == null) {
            synchronized (SessionStore.class) {
                if (instance == null) {
                    instance = new SessionStore();
                }
            }
        }
        return instance;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }


    public void remove(String key) {
        values.remove(key);
    }

    @Nullable
    public <T> T take(String key) {
        // Unchecked cast: a wrong type shows up as ClassCastException where the caller assigns the
        // value. An absent key gives null.
        return (T) values.remove(key);
    }
}
