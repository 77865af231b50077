/*
 * Hands out one lazily created shared helper through double-checked locking. The helper keeps no
 * state, so each call asks the package manager afresh.
 */
package platform;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's version code, read from the installed package; 0 when it can't be read.
 */
public class VersionHelper {
    private static VersionHelper instance;

    public static VersionHelper getInstance() {
        if (instance == null) {
            synchronized (VersionHelper.class) {
                if (instance == null) {
                    instance = new VersionHelper();
                }
            }
        }
        return instance;
    }

    public int getVersionCode(Context context) {
        // A null context gives 0, the same as an unreadable package, so callers can't tell either
        // case from a real version code of 0.
        if (context == null) {
            return 0;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
