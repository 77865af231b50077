// Stands in for the ad mediation core of the maker's platform SDK: the base of the per-network SDK init
// managers. The first initSDK starts the network's init (initPlatforSDK); every caller's listener hears the
// outcome once (OnInitSuccess / OnInitFaile); after a success later callers hear it at once.
package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import logging.AdLogger;

public abstract class BaseSdkInitManager {

    public interface InitListener {
        void onInitSucceed(Object result);

        void onInitFail(Object error);
    }

    public interface InitCallback2 extends InitListener {
    }

    protected String TAG = "BaseSdkInitManager ";
    /** First field of the ids the init was started with (the app id or app key). */
    protected String FIRSTID = "";
    /** All the ids the init was started with, comma separated, as the platform config gives them. */
    protected String initValues = "";

    private boolean init = false;
    private boolean initializing = false;
    private final List<InitListener> listeners = new ArrayList<>();

    public abstract void initPlatforSDK(Context context);

    public void updatePrivacyStates() {
    }

    public void initSDK(Context context, String ids, InitListener listener) {
        boolean start = false;
        synchronized (this) {
            if (init) {
                if (listener != null) {
                    listener.onInitSucceed("");
                }
                return;
            }
            if (listener != null) {
                listeners.add(listener);
            }
            if (!initializing) {
                initializing = true;
                initValues = ids == null ? "" : ids;
                FIRSTID = TextUtils.isEmpty(initValues) ? "" : initValues.split(",")[0];
                start = true;
            }
        }
        if (start) {
            AdLogger.LogDByDebug(TAG + "initSDK " + initValues);
            initPlatforSDK(context);
        }
    }

    public boolean isInit() {
        return init;
    }

    public void OnInitSuccess(Object result) {
        List<InitListener> waiting;
        synchronized (this) {
            init = true;
            initializing = false;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        AdLogger.LogDByDebug(TAG + "init success");
        for (InitListener l : waiting) {
            l.onInitSucceed(result);
        }
    }

    public void OnInitFaile(Object error) {
        List<InitListener> waiting;
        synchronized (this) {
            initializing = false;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        AdLogger.LogDByDebug(TAG + "init fail " + error);
        for (InitListener l : waiting) {
            l.onInitFail(error);
        }
    }
}
