/*
 * Records unlocked materials in two lazily loaded maps: material id to unlock level, and level to
 * the materials unlocked at it. Both maps are restored from JSON in FlutterPrefs. addSource
 * changes both maps under the instance lock, then schedules a background task. That task
 * serializes snapshots of both maps under the same lock and writes them back.
 */
package achievement;

import android.text.TextUtils;

import app.bitmap.AppConfig;
import app.bitmap.FlutterPrefs;
import app.lanlezo.TaskExecutors;
import app.media.GsonHolder;

import com.miribex.tada.material.MaterialInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UnlockStore {
    private static UnlockStore instance;
    public Map<Integer, ArrayList<MaterialInfo>> sourcesByLevel;
    public Map<String, Integer> unlockedIds;

    private UnlockStore() {
    }

    public static UnlockStore getInstance() {
        if (instance == null) {
            synchronized (UnlockStore.class) {
                if (instance == null) {
                    instance = new UnlockStore();
                }
            }
        }
        return instance;
    }

    /**
     * When the config check reports not enabled, every id counts as unlocked.
     */
    public boolean isUnlockedOrFree(String id) {
        if (AppConfig.isNotEnabledByConfig()) {
            return true;
        }
        Map<String, Integer> map = getUnlocks();
        return map.containsKey(id);
    }

    public ArrayList<MaterialInfo> getSourcesOf(int materialId) {
        Map<Integer, ArrayList<MaterialInfo>> savedSources = getSources();
        // Returns null when no material was recorded at that level.
        return savedSources.get(materialId);
    }

    /**
     * Null when the id was never unlocked.
     */
    public Integer getUnlockLevel(String id) {
        Map<String, Integer> unlockedIds = getUnlocks();
        return unlockedIds.get(id);
    }

    /**
     * Adding the same id again overwrites its level and appends another copy to the level's list.
     */
    public void addSource(int level, MaterialInfo source) {
        synchronized (this) {
            Map<String, Integer> map = getUnlocks();
            map.put("" + source.id, level);
            Map<Integer, ArrayList<MaterialInfo>> savedSources = getSources();
            ArrayList<MaterialInfo> sources = savedSources.get(level);
            if (sources == null) {
                sources = new ArrayList<>();
            }
            sources.add(source);
            savedSources.put(level, sources);
        }
        TaskExecutors.getInstance().executeColorIn(new Runnable() {
            @Override
            public void run() {
                String unlocksJson;
                String sourcesJson;
                // Taking the lock keeps the JSON from catching an add halfway between the two map
                // updates.
                synchronized (UnlockStore.this) {
                    unlocksJson = GsonHolder.getGson().toJson(getUnlocks());
                    sourcesJson = GsonHolder.getGson().toJson(getSources());
                }
                FlutterPrefs.saveString("SP_KEY_PRE_UNLOCKS", unlocksJson);
                FlutterPrefs.saveString("SP_KEY_PRE_SOURCES", sourcesJson);
            }
        });
    }

    public Map<Integer, ArrayList<MaterialInfo>> getSources() {
        if (sourcesByLevel != null) {
            return sourcesByLevel;
        }
        // A missing value or a null parse result falls back to an empty map, so callers never
        // receive null.
        String json = FlutterPrefs.getString("SP_KEY_PRE_SOURCES", "");
        if (!TextUtils.isEmpty(json)) {
            sourcesByLevel = new Gson().fromJson(json, new TypeToken<Map<Integer, ArrayList<MaterialInfo>>>() {}.getType());
        }
        if (sourcesByLevel == null) {
            sourcesByLevel = new HashMap<>();
        }
        return sourcesByLevel;
    }

    public Map<String, Integer> getUnlocks() {
        if (unlockedIds != null) {
            return unlockedIds;
        }
        String json = FlutterPrefs.getString("SP_KEY_PRE_UNLOCKS", "");
        if (!TextUtils.isEmpty(json)) {
            unlockedIds = new Gson().fromJson(json, new TypeToken<Map<String, Integer>>() {}.getType());
        } else {
            unlockedIds = new HashMap<>();
        }
        return unlockedIds;
    }

    /**
     * Unlike isUnlockedOrFree, this ignores the config switch.
     */
    public boolean isUnlocked(String s) {
        Map<String, Integer> map = getUnlocks();
        return map.containsKey(s);
    }
}
