// Stands in for the ad mediation core of the maker's platform SDK: the adapter classes the app ships, by ad kind
// ("video", "inters", "banner", "splash", "icon"), as the ad settings file (assets/ad_settings.json, "adapters")
// names them, and which of them serves a platform id (its ADPLAT_ID, ADPLAT_ID2, ADPLAT_C2S_ID, ADPLAT_S2S_ID).
package admanager;

import android.content.Context;

import com.adv.core.AdsSettings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import logging.AdLogger;

public class AdapterManager {
    private static AdapterManager instance;

    private final Map<String, List<Class<?>>> adapterClass = new HashMap<>();
    private boolean loaded;

    public static AdapterManager getInstance() {
        if (instance == null) {
            synchronized (AdapterManager.class) {
                if (instance == null) {
                    instance = new AdapterManager();
                }
            }
        }
        return instance;
    }

    /** Adapter classes by ad kind. A class named in the settings but not in the app is left out. */
    public synchronized Map<String, List<Class<?>>> getAdapterClass() {
        if (!loaded) {
            loaded = true;
            load(com.common.common.UserAppHelper.curApp());
        }
        return adapterClass;
    }

    /** The adapter class of this ad kind that serves the platform id, or null. */
    public Class<?> getAdapterClass(String adType, int platId) {
        List<Class<?>> classes = getAdapterClass().get(adType);
        if (classes == null) {
            return null;
        }
        for (Class<?> c : classes) {
            for (int id : platIds(c)) {
                if (id == platId) {
                    return c;
                }
            }
        }
        return null;
    }

    /** The platform ids an adapter class declares (public static int ADPLAT_*ID* constants). */
    public static List<Integer> platIds(Class<?> c) {
        List<Integer> ids = new ArrayList<>();
        for (Field f : c.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == int.class && f.getName().startsWith("ADPLAT_")
                    && f.getName().contains("ID")) {
                try {
                    ids.add(f.getInt(null));
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        return ids;
    }

    private void load(Context context) {
        JSONObject adapters = AdsSettings.read(context).optJSONObject("adapters");
        if (adapters == null) {
            return;
        }
        Iterator<String> kinds = adapters.keys();
        while (kinds.hasNext()) {
            String kind = kinds.next();
            JSONArray names = adapters.optJSONArray(kind);
            List<Class<?>> classes = new ArrayList<>();
            for (int i = 0; names != null && i < names.length(); i++) {
                try {
                    classes.add(Class.forName(names.getString(i)));
                } catch (Exception e) {
                    AdLogger.LogD("AdapterManager", "no adapter class " + names.optString(i));
                }
            }
            adapterClass.put(kind, classes);
        }
    }
}
