// Stands in for the maker's platform SDK class com.common.common.utils.StoreJumpUtil: opens a store page, here
// through AppStoreUtils (the market app, or the web page when there is none).
package com.common.common.utils;

import android.app.Activity;

public class StoreJumpUtil {

    /**
     * appId names the package whose page opens.
     */
    public static void jumpToAppPage(Activity activity, String appId, String channel, boolean googlePlayOnly) {
        AppStoreUtils.gotoStore(activity, appId, channel, googlePlayOnly);
    }

    public static void jumpToOwnStorePage(Activity activity) {
        AppStoreUtils.gotoStore(activity, activity.getPackageName(), CommonUtil.getChannelApp(), false);
    }
}
