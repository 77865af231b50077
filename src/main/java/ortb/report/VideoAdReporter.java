/*
 * Sends ortb video rotation and error reports under the single event name "ortb_video_data". The
 * two kinds are told apart by which key is present: video_rotate_state for rotation,
 * video_error_type for errors.
 */
package ortb.report;

import android.text.TextUtils;

import java.util.HashMap;

import analytics.AnalyticsHelper;

public class VideoAdReporter {


    public static void reportVideoRotation(int videoAdType, String type) {
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("video_ad_type", videoAdType);
        params.put("video_rotate_state", type);
        AnalyticsHelper.trackEvent("ortb_video_data", params, 1);
    }

    public static void reportVideoError(int videoAdType, String type) {
        reportVideoErrorWithUrl(videoAdType, type, "");
    }

    public static void reportVideoErrorWithUrl(int videoAdType, String type, String errorUrl) {
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("video_ad_type", videoAdType);
        params.put("video_error_type", type);
        // The URL key is added only when errorUrl is non-empty, so reportVideoError, which passes
        // "", never includes it.
        if (!TextUtils.isEmpty(errorUrl)) {
            params.put("video_error_url", errorUrl);
        }
        AnalyticsHelper.trackEvent("ortb_video_data", params, 1);
    }
}
