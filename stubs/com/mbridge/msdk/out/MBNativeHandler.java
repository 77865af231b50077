// Stands in for the Mintegral SDK (com.mbridge.msdk.out.MBNativeHandler): native ads. It never fills: each
// load answers onAdLoadError (no fill) later on the main thread.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class MBNativeHandler {
    private NativeListener.NativeAdListener listener;

    public MBNativeHandler(Map<String, Object> properties, Context context) {
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("placement_id", placementId);
        properties.put("unit_id", unitId);
        return properties;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * This always reports onAdLoadError on the main thread, and the constructor ignores its
     * properties; Mintegral's handler instead requests campaigns for the unit those properties
     * name.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoadError("EXCEPTION_RETURN_EMPTY: no fill");
                }
            }
        });
    }

    public void registerView(View view, Campaign campaign) {
    }

    public void release() {
    }
}
