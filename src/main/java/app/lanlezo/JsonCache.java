/*
 * Supplies one shared instance that picks storage names by app variant: when
 * AppConfig.isOpenSourceBFor reports the B variant for a group id, preference keys and JSON file
 * names get a "_B" suffix, and otherwise the plain key is used. Encrypted asset reads go through
 * AssetCipher. A public in-memory map holds arbitrary objects by key. Each method looks up the
 * application context through BaseApplication.cur() at call time, so no context is held between
 * calls.
 */
package app.lanlezo;

import com.dorratro.app.base.BaseApplication;

import java.util.HashMap;
import java.util.Map;

import achievement.AssetCipher;
import app.bitmap.AppConfig;
import util.PrefHelper;

/**
 * JSON 数据缓存管理器
 */
public class JsonCache {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static JsonCache instance;
    /**
     * Shared by everyone using the singleton; nothing in this class removes entries, so they last
     * until the process ends.
     */
    public Map<String, Object> cache = new HashMap<>();

    private JsonCache() {
    }

    /**
     * The outer null check skips locking once the instance exists; the inner check stops a thread
     * that waited on the lock from building a second instance.
     */
    public static JsonCache getInstance() {
        if (instance == null) {
            synchronized (JsonCache.class) {
                if (instance == null) {
                    instance = new JsonCache();
                }
            }
        }
        return instance;
    }

    /**
     * 读取加密资产文件
     */
    public String readData(String fileName) {
        return AssetCipher.getInstance().readEncryptedAsset(BaseApplication.cur(), fileName);
    }

    /**
     * 获取变体相关的值（支持 B 版本）
     */
    public String getVariantValue(Integer appGroupId, String key) {
        // A null group id takes the plain key without asking AppConfig. For key "theme", a B group
        // reads entry "theme_B" and any other group reads "theme"; both branches pass key as the
        // second argument and "" as the fallback.
        if (appGroupId != null && AppConfig.isOpenSourceBFor(appGroupId)) {
            return (String) PrefHelper.getValue(BaseApplication.cur(), key, key + "_B", "");
        }
        return (String) PrefHelper.getValue(BaseApplication.cur(), key, key, "");
    }

    /**
     * 获取 JSON 文件路径
     */
    public String getJsonPath(int appGroupId, String key) {
        // The int parameter cannot be null, so there is no null guard here; key "list" resolves to
        // <filesDir>/json/list_B.json for a B group.
        if (AppConfig.isOpenSourceBFor(appGroupId)) {
            return BaseApplication.cur().getFilesDir().getPath() + "/json/" + key + "_B.json";
        }
        return BaseApplication.cur().getFilesDir().getPath() + "/json/" + key + ".json";
    }

    /**
     * 存储变体相关的值（支持 B 版本）
     */
    public void putVariantValue(Integer appGroupId, String key, String value) {
        // Mirrors getVariantValue's key choice, so a value stored here is read back there for the
        // same group id.
        if (appGroupId != null && AppConfig.isOpenSourceBFor(appGroupId)) {
            PrefHelper.putValue(BaseApplication.cur(), key, key + "_B", value);
        } else {
            PrefHelper.putValue(BaseApplication.cur(), key, key, value);
        }
    }

    /**
     * 获取相对 JSON 文件路径
     */
    public String getRelativeJsonPath(int appGroupId, String key) {
        // Gives the same name as getJsonPath without the files-directory prefix.
        if (AppConfig.isOpenSourceBFor(appGroupId)) {
            return "json/" + key + "_B.json";
        }
        return "json/" + key + ".json";
    }

    /**
     * 获取缓存值
     */
    public <T> T getCached(String key) {
        // The cast is unchecked; a wrong T fails with ClassCastException where the caller uses the
        // result, and a missing key returns null.
        return (T) cache.get(key);
    }

    /**
     * 存入缓存
     */
    public void putCached(String key, Object value) {
        cache.put(key, value);
    }
}
