// Stands in for the maker's platform SDK route contract com.common.route.upgrade.ForceUpdateProvider: the
// force-update gate (implemented by the app's ForceUpdateProvider2).
package com.common.route.upgrade;

import android.app.Activity;

import provider.PaintListener;

public interface ForceUpdateProvider extends PaintListener {

    boolean isShowing();

    void startCheck(Activity activity);
}
