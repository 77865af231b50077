package adsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorratro.app.base.BaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The last ad the API gave for each placement id, with the config version it came with, kept across
 * launches (SharedPreferences "api_ad_cache"): the next request sends that version, and an answer
 * "noupdate" means the cached ad is still the one to show.
 */
public class AdCache {
    private static final String PREFS = "api_ad_cache";

    private static AdCache instance;

    public static AdCache getInstance() {
        if (instance == null) {
            synchronized (AdCache.class) {
                if (instance == null) {
                    instance = new AdCache();
                }
            }
        }
        return instance;
    }

    /** One cached ad: its JSON as the API sent it, and the config version. */
    public static class AdData {
        private final String adsData;
        private final String cfgVer;

        AdData(String adsData, String cfgVer) {
            this.adsData = adsData;
            this.cfgVer = cfgVer;
        }

        public String getAdsData() {
            return adsData;
        }

        public String getCfgVer() {
            return cfgVer;
        }
    }

    void saveAdData(String pid, String adsData, String cfgVer) {
        JSONObject entry = new JSONObject();
        try {
            entry.put("adsData", adsData);
            entry.put("cfgVer", cfgVer);
        } catch (JSONException e) {
            return;
        }
        prefs().edit().putString(pid, entry.toString()).apply();
    }

    /**
     * The cached ad of the placement id, or null. The cache is kept by placement id, the one key the API's
     * answer is saved under; platform and position type only name the request in the log.
     */
    public AdData getAdData(int platform, String positionType, String pid) {
        String entry = pid == null ? null : prefs().getString(pid, null);
        if (entry == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(entry);
            return new AdData(json.getString("adsData"), json.optString("cfgVer", "0"));
        } catch (JSONException e) {
            return null;
        }
    }

    private SharedPreferences prefs() {
        return BaseApplication.cur().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
