package com.dorratro.app.base;

import android.app.Activity;
import android.app.Application;

/**
 * The application: holds itself for the static accessor and the activity that runs the game.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    private Activity mainAct;

    public static BaseApplication cur() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public Activity getMainAct() {
        return mainAct;
    }

    public void setMainAct(Activity activity) {
        mainAct = activity;
    }
}
