// Stands in for the maker's platform SDK class com.common.common.UserApp (the application holder):
// it answers with the running application of this project.
package com.common.common;

import android.content.Context;
import android.util.Log;

import com.dorratro.app.base.BaseApplication;

public class UserApp {
    private static final String TAG = "COM-UserApp";

    public static BaseApplication curApp() {
        return BaseApplication.cur();
    }

    public static String getAppPkgName(Context context) {
        return context.getPackageName();
    }

    public static void LogD(String message) {
        Log.d(TAG, message);
    }
}
