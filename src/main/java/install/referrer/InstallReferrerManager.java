/*
 * Reads the Google Play install referrer once for a newly installed user and turns its query
 * string into a parameter map. That map feeds three places: a cached media-source id in shared
 * preferences, the utm_source preference, and one analytics event carrying every referrer field.
 * initInstallReferrer checks a persisted done flag and the new-user state, then connects on the
 * main thread. Only an OK response leads to fetchInstallReferrer, setting the flag and closing the
 * connection; other responses leave the flag unset, so a later call tries again. getAdsUtmSource
 * serves the cached media-source id, filling it from preferences while the field is still null.
 */
package install.referrer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.installreferrer.InstallReferrerProvider;

import java.util.HashMap;
import java.util.Map;

import analytics.AnalyticsHelper;

import app.paint.debug.Logger2;
import platform.UserStateHelper;
import util.PrefHelper;

public class InstallReferrerManager implements InstallReferrerProvider {

    private static final String TAG = "GoogleInstallReferrerManager";

    /**
     * Cached media-source value; null means not yet loaded, and getAdsUtmSource fills it from
     * preferences on first use.
     */
    private String adsMediaSourceId;


    private Handler mainHandler;


    /**
     * Created in the runnable posted by initInstallReferrer and used by fetchInstallReferrer and
     * endReferrerConnection.
     */
    private InstallReferrerClient referrerClient;

    public InstallReferrerManager() {
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    private void fetchInstallReferrer() {
        try {
            // Called only from the OK branch of the setup listener, so the connection is already
            // up. Any exception while reading the details is logged, and the remaining steps are
            // skipped.
            ReferrerDetails response = referrerClient.getInstallReferrer();
            String referrerUrl = response.getInstallReferrer();
            long referrerClickTime = response.getReferrerClickTimestampSeconds();
            long appInstallTime = response.getInstallBeginTimestampSeconds();
            long referrerClickServerTime = response.getReferrerClickTimestampServerSeconds();
            long installBeginServerTime = response.getInstallBeginTimestampServerSeconds();
            String installVersion = response.getInstallVersion();
            boolean instantExperienceLaunched = response.getGooglePlayInstantParam();
            Map<String, String> referrerData = parseReferrerParams(referrerUrl);
            Logger2.log(TAG, "referrerUrl = " + referrerUrl);
            Logger2.log(TAG, "referrerData = " + referrerData);
            Logger2.log(TAG, "installVersion = " + installVersion);
            Logger2.log(TAG, "appInstallTime = " + appInstallTime);
            Logger2.log(TAG, "referrerClickTime = " + referrerClickTime);
            Logger2.log(TAG, "referrerClickServerTime = " + referrerClickServerTime);
            Logger2.log(TAG, "installBeginServerTime = " + installBeginServerTime);
            Logger2.log(TAG, "instantExperienceLaunched = " + instantExperienceLaunched);
            // The map is parsed once and shared by all three consumers, in this order.
            cacheAdsMediaSource(referrerData);
            saveUtmSource(referrerData);
            saveReferrerToAnalytics(referrerUrl, referrerClickTime, appInstallTime,
                    referrerClickServerTime, installBeginServerTime, installVersion, instantExperienceLaunched, referrerData);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logError(TAG, "getInstallReferrerInfo exception " + e.getMessage());
        }
    }

    private void saveUtmSource(Map<String, String> referParams) {
        // Writes only when the referrer carried utm_source; otherwise the preference is left
        // untouched.
        if (referParams.containsKey("utm_source")) {
            PrefHelper.put( "google_utm_source", referParams.get("utm_source"));
        }
    }

    private void endReferrerConnection() {
        if (referrerClient != null) {
            referrerClient.endConnection();
        }
    }

    private void cacheAdsMediaSource(Map<String, String> referParams) {
        String utm_source = referParams.get("utm_source");
        String utm_source_package = referParams.get("utm_source_package");
        // Both utm_source and utm_source_package must be non-empty, yet only utm_source is stored,
        // followed by a bar: a source of "abc" is saved as "abc|".
        if (!TextUtils.isEmpty(utm_source)&&!TextUtils.isEmpty(utm_source_package)) {
            // Without a current app nothing is cached, and adsMediaSourceId keeps its previous
            // value.
            if (UserAppHelper.curApp() != null) {
                adsMediaSourceId = utm_source + "|";
                SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), "ADS_MEDIA_SOURCE_ID", adsMediaSourceId);
            }
        }
    }

    private void saveReferrerToAnalytics(String referrerUrl, long referrerClickTime, long appInstallTime,
                                         long referrerClickServerTime, long installBeginServerTime,
                                         String installVersion, boolean instantExperienceLaunched,
                                         Map<String, String> referParams) {

        // Each listed referrer key found in the map is copied under a "google_"-prefixed name.
        // Keys not listed here are left out of the event, though the full URL is still sent.
        HashMap<String, Object> params = new HashMap<>();
        if (referParams.containsKey("utm_source")) {
            params.put("google_utm_source", referParams.get("utm_source"));
        }
        if (referParams.containsKey("utm_medium")) {
            params.put("google_utm_medium", referParams.get("utm_medium"));
        }
        if (referParams.containsKey("utm_term")) {
            params.put("google_utm_term", referParams.get("utm_term"));
        }
        if (referParams.containsKey("utm_content")) {
            params.put("google_utm_content", referParams.get("utm_content"));
        }
        if (referParams.containsKey("utm_campaign")) {
            params.put("google_utm_campaign", referParams.get("utm_campaign"));
        }
        if (referParams.containsKey("gclid")) {
            params.put("google_gclid", referParams.get("gclid"));
        }
        if (referParams.containsKey("utm_source_package")) {
            params.put("google_utm_source_package", referParams.get("utm_source_package"));
        }
        if (referParams.containsKey("utm_source_package_version")) {
            params.put("google_utm_source_package_version", referParams.get("utm_source_package_version"));
        }
        // The device id key keeps its own name without the prefix. A null or empty value becomes
        // "", so the key is present whenever the referrer had it.
        if (referParams.containsKey("utm_source_device_id")) {
            String utm_source_device_id = referParams.get("utm_source_device_id");
            if (TextUtils.isEmpty(utm_source_device_id)){
                utm_source_device_id = "";
            }
            params.put("utm_source_device_id", utm_source_device_id);
        }
        // The raw URL and the timestamps and flags from ReferrerDetails are added to every event,
        // whatever the query string held.
        params.put("google_referrer_url", referrerUrl);
        params.put("google_app_install_time", appInstallTime);
        params.put("google_install_version", installVersion);
        params.put("google_referrer_click_time", referrerClickTime);
        params.put("google_referrer_click_server_time", referrerClickServerTime);
        params.put("google_install_begin_server_time", installBeginServerTime);
        params.put("google_instant_experience_launched", instantExperienceLaunched);
        AnalyticsHelper.trackEvent("google_install_referrer", params, 1);
    }

    private Map<String, String> parseReferrerParams(String referrer) {
        Map<String, String> out = new HashMap<>();
        if (!TextUtils.isEmpty(referrer)) {
            try {
                // Splits on & and then on =, with no URL decoding: "a=1&b=2" gives {a=1, b=2}.
                // "c=1=2" and a bare "d" are skipped because they do not split into exactly two
                // parts, and a repeated key keeps its last value.
                String[] split = referrer.split("&");
                for (String s : split) {
                    String[] p = s.split("=");
                    if (p.length == 2) {
                        out.put(p[0], p[1]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns an empty map for a null or empty referrer, so callers can query it without a
        // null check.
        return out;
    }


    @Override
    public void initInstallReferrer() {
        //已统计归因则不再统计
        if (SharedPreferencesUtil.getInstance().getBoolean("install_referrer_result", false)) {
            Logger2.log(TAG, "已获取安装来源！");
            return;
        }

        // Only users reported as new are attributed. Others return before any connection is made,
        // and the done flag is not set for them.
        if (!UserStateHelper.getInstance().isNewUser(UserApp.curApp())) {
            Logger2.log(TAG, "非安装版本，不统计归因来源！");
            return;
        }
        // The client is built and connected inside a runnable posted to the main looper, whatever
        // thread calls initInstallReferrer.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger2.log(TAG, "开始连接InstallReferrer");
                referrerClient = InstallReferrerClient.newBuilder(UserApp.curApp()).build();
                referrerClient.startConnection(new InstallReferrerStateListener() {
                    @Override
                    public void onInstallReferrerSetupFinished(int responseCode) {
                        Logger2.log(TAG, "Connect result：" + responseCode);
                        switch (responseCode) {
                            case InstallReferrerClient.InstallReferrerResponse.OK:
                                fetchInstallReferrer();
                                // The flag is set after fetchInstallReferrer returns even if it
                                // caught an exception, so a failed read is not retried.
                                SharedPreferencesUtil.getInstance().setBoolean("install_referrer_result", true);
                                // The connection is closed only on OK; the other codes leave the
                                // client as it is.
                                endReferrerConnection();
                                break;
                            // Neither this code nor SERVICE_UNAVAILABLE sets the flag, so the next
                            // initInstallReferrer call attempts a fresh connection.
                            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                                Logger2.log(TAG, "Connect result： API not available");
                                break;
                            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                                Logger2.log(TAG, "Connect result： Connection couldn't be established");
                                break;
                        }
                    }

                    @Override
                    public void onInstallReferrerServiceDisconnected() {
                        Logger2.log(TAG, "referrer_service_disconnected");
                    }
                });
                Logger2.log(TAG, "连接InstallReferrer结束");
            }
        });
    }

    @Override
    public void onEvent(Context context, int eventId, HashMap<String, Object> extra) {

    }


    @Override
    public String getAdsUtmSource() {
        if (UserAppHelper.curApp() == null) {
            return "";
        }
        // The stored default is "", so after one read the field is non-null and preferences are
        // not read again.
        if (adsMediaSourceId == null) {
            adsMediaSourceId = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(),
                    "ADS_MEDIA_SOURCE_ID", "");
        }
        return adsMediaSourceId;
    }
}
