package com.dorratro.app;

import java.lang.reflect.Field;

import app.network2.ApiManager;
import backend.BackendServer;

/**
 * The community tests' backend stand-in, with a fresh community client (ApiManager, base URL read from the
 * config asset) for each started app.
 */
public final class CommunityTestSupport {
    private CommunityTestSupport() {
    }

    public static BackendServer startCommunity() throws Exception {
        return AppTestSupport.startBackend();
    }

    /** The app started as AppTestSupport.startMain does, its community requests (from 1.5 s on) going to the server. */
    public static MainNavActivity startMain() throws Exception {
        MainNavActivity activity = AppTestSupport.launch();
        Field instance = ApiManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppTestSupport.idle(3500);
        return activity;
    }
}
