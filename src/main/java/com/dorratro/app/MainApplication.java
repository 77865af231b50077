/*
 * Runs the base application startup first, then initializes MMKV storage with this application.
 */
package com.dorratro.app;

import com.dorratro.app.base.BaseApplication;
import com.tencent.mmkv.MMKV;

public class MainApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        MMKV.initialize(this);
    }
}
