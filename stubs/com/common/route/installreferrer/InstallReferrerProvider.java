// Stands in for the maker's platform SDK route contract com.common.route.installreferrer.InstallReferrerProvider:
// the install-referrer attribution (implemented by the app's InstallReferrerManager).
package com.common.route.installreferrer;

import android.content.Context;

import java.util.HashMap;

import provider.PaintListener;

public interface InstallReferrerProvider extends PaintListener {

    void initInstallReferrer();

    void onEvent(Context context, int eventId, HashMap<String, Object> extra);

    String getAdsUtmSource();
}
