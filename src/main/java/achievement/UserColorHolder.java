/*
 * Keeps one UserInfo for the app, created on the first request. It is read from the
 * COLOR_USER_INFO preference, or, when that is empty, made with a random id and saved there so
 * later requests read the same one.
 */
package achievement;

import android.text.TextUtils;

import app.bitmap.FlutterPrefs;
import app.bitmap.PaintActions;
import com.myproject.paintcore.model.UserInfo;

public class UserColorHolder {
    private static UserColorHolder instance;
    private UserInfo userColorInfo;

    private UserColorHolder() {
    }

    public static UserColorHolder getInstance() {
        if (instance == null) {
            synchronized (UserColorHolder.class) {
                if (instance == null) {
                    instance = new UserColorHolder();
                }
            }
        }
        return instance;
    }

    public UserInfo getUserColorInfo() {
        // A cached object is returned without reading preferences again.
        if (userColorInfo != null) {
            return userColorInfo;
        }
        userColorInfo = new UserInfo();
        String userInfoString = FlutterPrefs.getString("COLOR_USER_INFO", "");
        if (!TextUtils.isEmpty(userInfoString)) {
            userColorInfo = PaintActions.parseUserInfo(userInfoString);
        } else {
            userColorInfo = new UserInfo(PaintActions.randomId());
            String json = PaintActions.toJsonUserInfo(userColorInfo);
            FlutterPrefs.saveString("COLOR_USER_INFO", json);
        }
        return userColorInfo;
    }

}
