package adsdk;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.common.common.BaseActivityHelper;

/**
 * Builds the urls of the ad API. Its base url is the setting "adsapi_url" of the online config; with no
 * setting there is no url (and no request).
 */
public class AdUrlBuilder {
    public static final String ADS_API_URL_KEY = "adsapi_url";

    /**
     * The ad request of a placement: the position type, API id, app id, placement id and the config version
     * of the cached answer ("0" for none), which lets the API answer "noupdate".
     */
    public String getURL(Context ctx, String positionType, int apiId, String gyId, String locationId,
                         String cfgVer) {
        String base = BaseActivityHelper.getOnlineConfigParams(ADS_API_URL_KEY);
        if (TextUtils.isEmpty(base)) {
            return "";
        }
        return Uri.parse(base).buildUpon().appendPath("ad")
                .appendQueryParameter("type", positionType)
                .appendQueryParameter("api", String.valueOf(apiId))
                .appendQueryParameter("app", gyId)
                .appendQueryParameter("pid", locationId)
                .appendQueryParameter("cfgVer", cfgVer)
                .appendQueryParameter("pkg", ctx.getPackageName())
                .build().toString();
    }

    /**
     * The tracking url of an event (e.g. "Track_request") of a position type and API id.
     */
    public static String getTrackURL(Context ctx, String positionType, String event, int apiId) {
        String base = BaseActivityHelper.getOnlineConfigParams(ADS_API_URL_KEY);
        if (TextUtils.isEmpty(base)) {
            return "";
        }
        return Uri.parse(base).buildUpon().appendPath("track")
                .appendQueryParameter("event", event)
                .appendQueryParameter("type", positionType)
                .appendQueryParameter("api", String.valueOf(apiId))
                .appendQueryParameter("pkg", ctx.getPackageName())
                .build().toString();
    }
}
