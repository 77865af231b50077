package platform;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Whether the user installed this version fresh (new user) or updated from an older one.
 */
public class UserStateHelper {
    private static UserStateHelper instance;

    public static UserStateHelper getInstance() {
        if (instance == null) {
            synchronized (UserStateHelper.class) {
                if (instance == null) {
                    instance = new UserStateHelper();
                }
            }
        }
        return instance;
    }

    /**
     * A fresh install has never been updated, so its first-install and last-update times are equal.
     * When the package can't be read the user counts as new.
     */
    public boolean isNewUser(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }
}
