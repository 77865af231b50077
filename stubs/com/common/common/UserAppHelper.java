// Stands in for the maker's platform SDK class com.common.common.UserAppHelper: the running application
// and its main activity, kept by this project's BaseApplication.
package com.common.common;

import android.app.Activity;

import com.dorratro.app.base.BaseApplication;

public class UserAppHelper {
    private static UserAppHelper instance;

    public static UserAppHelper getInstance() {
        if (instance == null) {
            synchronized (UserAppHelper.class) {
                if (instance == null) {
                    instance = new UserAppHelper();
                }
            }
        }
        return instance;
    }

    public static BaseApplication curApp() {
        return BaseApplication.cur();
    }

    /**
     * This build is a stand-alone app, not the SDK build.
     */
    public static AppType getAppType() {
        return AppType.APP;
    }

    public Activity getMainAct() {
        BaseApplication app = BaseApplication.cur();
        return app != null ? app.getMainAct() : null;
    }

    public void setMainAct(Activity activity) {
        BaseApplication app = BaseApplication.cur();
        if (app != null) {
            app.setMainAct(activity);
        }
    }
}
