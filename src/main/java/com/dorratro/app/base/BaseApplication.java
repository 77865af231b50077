package com.dorratro.app.base;

import android.app.Activity;
import android.app.Application;

import com.common.route.installreferrer.InstallReferrerProvider;

import app.router.Router;

/**
 * The application: holds itself for the static accessor and the activity that runs the game. At
 * start it fills the route table (the platform's service providers) and asks for the install
 * referrer once.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    /**
     * The route table lives as long as the process, so it is filled only once.
     */
    private static boolean routesReady;

    private Activity mainAct;

    public static BaseApplication cur() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (!routesReady) {
            routesReady = true;
            Router.initRoutes();
        }
        InstallReferrerProvider referrer = Router.getInstance().getSingle(InstallReferrerProvider.class);
        if (referrer != null) {
            referrer.initInstallReferrer();
        }
    }

    public Activity getMainAct() {
        return mainAct;
    }

    public void setMainAct(Activity activity) {
        mainAct = activity;
    }
}
