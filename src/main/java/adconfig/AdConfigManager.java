/*
 * Each call to getConfig reads the config file again and builds a new ConfigRootBean, holding one
 * AdsList per entry of "adsList"; the manager keeps no state besides its single instance, so a
 * newly unpacked config is seen on the next call.
 */
package adconfig;

import android.content.Context;

import com.self.api.config.bean.AdsList;
import com.self.api.config.bean.ConfigRootBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import apifiles.ApiFileConstants;
import apifiles.DocumentHelper;
import logging.AdLogger;

/**
 * The ad API config on the device: config.json of the unpacked API config package,
 * {"adsList": [{"adType": "video", "ads": [{one ad, as AdResponseParser reads it}]}]}. Null while there is
 * none (or it can't be read).
 */
public class AdConfigManager {
    private static final String TAG = "AdConfigManager";

    private static AdConfigManager instance;

    public static AdConfigManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each making an instance.
        if (instance == null) {
            synchronized (AdConfigManager.class) {
                if (instance == null) {
                    instance = new AdConfigManager();
                }
            }
        }
        return instance;
    }

    public ConfigRootBean getConfig(Context ctx) {
        File file = new File(DocumentHelper.getDocumentPath(ApiFileConstants.API_CONFIG_ZIP_NAME, false),
                ApiFileConstants.API_CONFIG_FILE_NAME);
        // A missing file, or a folder in its place, gives null, the same as an unreadable file.
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the file, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // With no "adsList" key, lists is null and the loop runs zero times, so the result is
            // a ConfigRootBean with an empty list rather than null.
            JSONArray lists = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)).optJSONArray("adsList");
            List<AdsList> adsLists = new ArrayList<>();
            for (int i = 0; lists != null && i < lists.length(); i++) {
                // An entry that is not a JSON object throws here, and the catch below then turns
                // the whole config into null.
                JSONObject list = lists.getJSONObject(i);
                // A missing "adType" gives "" and a missing "ads" gives null, and such an entry is
                // still added.
                adsLists.add(new AdsList(list.optString("adType"), list.optJSONArray("ads")));
            }
            return new ConfigRootBean(adsLists);
        } catch (Exception e) {
            AdLogger.LogD(TAG, "API config not readable: " + e);
            return null;
        }
    }
}
