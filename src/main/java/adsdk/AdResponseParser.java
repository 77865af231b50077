package adsdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import com.dorratro.app.base.BaseApplication;
import com.self.api.config.bean.AdsList;
import com.self.api.utils.SDKException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import adicon.IconResponse;
import iconmodel.IconAdInfo;

/**
 * Reads the answers of the ad API. An answer's body is Base64 of its JSON:
 * {"status": "success" | "noupdate" | other, "cfgVer": ..., "data": {one ad}} (an icon request:
 * "icons": [{"id": ...}]). An ad: id, adType, title, text, subhead, icon (offline file url), iconUrl,
 * actionType, urlAction {"atu": ...}, dlPkg, deepLink, deepLinks [...], clickPositionType, tracking {...},
 * video {vurl, vdura, keep, pgty, pgtd {percent: url}, evt {state: url}, cadType [{"cAdRes": url}]}.
 */
public class AdResponseParser {

    /**
     * The JSON text of an answer body. A body that is already JSON, or that is not Base64, is given back as
     * it is.
     */
    public static String getDecryptConfig(String body) {
        if (body == null) {
            return "";
        }
        String trimmed = body.trim();
        if (trimmed.startsWith("{")) {
            return trimmed;
        }
        try {
            return new String(Base64.decode(trimmed, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return body;
        }
    }

    /**
     * Keeps the ad of a successful answer in the AdCache under the placement id, with its config version.
     * An answer that is not a success throws SDKException with its status and message.
     */
    public static void saveResponseData(String data, Context ctx, String pid) throws SDKException, JSONException {
        JSONObject json = new JSONObject(getDecryptConfig(data));
        String status = json.optString("status");
        if (!"success".equals(status)) {
            throw new SDKException("status " + status + " " + json.optString("msg"));
        }
        AdCache.getInstance().saveAdData(pid, json.getJSONObject("data").toString(), json.optString("cfgVer", "0"));
    }

    public static AdResponse getAdvResponseData(JSONObject ad) throws JSONException {
        AdResponse r = new AdResponse();
        r.id = ad.optString("id");
        r.positionType = ad.optString("adType");
        r.title = ad.optString("title");
        r.text = ad.optString("text");
        r.subhead = ad.optString("subhead");
        r.icon = ad.optString("icon");
        r.iconUrl = ad.optString("iconUrl");
        r.actionType = ad.optString("actionType", null);
        r.urlAction = stringMap(ad.optJSONObject("urlAction"));
        r.downloadPackageName = ad.optString("dlPkg");
        r.adDeepLink = ad.optString("deepLink", null);
        r.adDeepLinkList = stringList(ad.optJSONArray("deepLinks"));
        r.clickPositionType = ad.optInt("clickPositionType");
        r.tracking = objectMap(ad.optJSONObject("tracking"));
        JSONObject video = ad.optJSONObject("video");
        if (video != null) {
            r.videoVurl = video.optString("vurl");
            r.videoVdura = video.optInt("vdura");
            r.videoKeep = video.optInt("keep");
            r.videoPgty = video.optString("pgty");
            r.videoPgtd = stringMap(video.optJSONObject("pgtd"));
            r.videoEvt = objectMap(video.optJSONObject("evt"));
            JSONArray cads = video.optJSONArray("cadType");
            r.videoCadType = new ArrayList<>();
            for (int i = 0; cads != null && i < cads.length(); i++) {
                r.videoCadType.add(objectMap(cads.getJSONObject(i)));
            }
        }
        r.promotionInstalledApp = !isInstalled(r.downloadPackageName);
        return r;
    }

    /**
     * The offline ads of one ad type of the API config; their files are on the device already.
     */
    public static List<AdResponse> getApiResponseData(Context ctx, AdsList adsList) {
        List<AdResponse> list = new ArrayList<>();
        JSONArray ads = adsList.getAds();
        for (int i = 0; ads != null && i < ads.length(); i++) {
            try {
                AdResponse r = getAdvResponseData(ads.getJSONObject(i));
                r.dbtApiResponse = true;
                r.positionType = adsList.getAdType();
                list.add(r);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /** The icons of an icon answer, or null when the answer can't be read. */
    public static IconResponse parseIconResponse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            IconResponse response = new IconResponse();
            response.setCfgVer(json.optString("cfgVer", "0"));
            JSONArray icons = json.optJSONArray("icons");
            for (int i = 0; icons != null && i < icons.length(); i++) {
                IconAdInfo info = new IconAdInfo();
                info.setId(icons.getJSONObject(i).optString("id"));
                response.getIconItems().add(info);
            }
            return response;
        } catch (JSONException e) {
            return null;
        }
    }

    private static boolean isInstalled(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            BaseApplication.cur().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static Map<String, String> stringMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        }
        return map;
    }

    private static Map<String, Object> objectMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.opt(key));
            }
        }
        return map;
    }

    private static List<String> stringList(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
