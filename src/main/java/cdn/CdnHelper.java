package cdn;

import android.text.TextUtils;

import com.common.common.BaseActivityHelper;

/**
 * Domains of the picture-pack CDN, one per region key (e.g. "cdn-xjp", "cdn-hz"). They come from the
 * online config under the key itself; each ends with "/".
 */
public class CdnHelper {
    private static CdnHelper instance;

    public static CdnHelper getInstance() {
        if (instance == null) {
            synchronized (CdnHelper.class) {
                if (instance == null) {
                    instance = new CdnHelper();
                }
            }
        }
        return instance;
    }

    /**
     * null when the config has no domain for the key, so callers can ask again later.
     */
    public String getDomain(String key) {
        String domain = BaseActivityHelper.getOnlineConfigParams(key);
        return TextUtils.isEmpty(domain) ? null : domain;
    }
}
