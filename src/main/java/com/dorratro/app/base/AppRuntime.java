package com.dorratro.app.base;

/**
 * The running application, as the activity reaches it.
 */
public final class AppRuntime {

    private AppRuntime() {
    }

    public static BaseApplication current() {
        return BaseApplication.cur();
    }
}
