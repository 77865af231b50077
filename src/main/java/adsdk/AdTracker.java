/*
 * A tracker is fixed at construction to one Volley queue, API id and position type. Each doTrack
 * call queues one request for a url and logs it with the position type as the log tag.
 */
package adsdk;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;

import logging.AdLogger;

/**
 * Sends a tracking url of the ad API (fire and forget): the answer is not read, a failure is only logged.
 */
public class AdTracker {
    private final Context ctx;
    private final VolleySingleton volleySingleton;
    private final int apiId;
    private final String positionType;

    public AdTracker(Context ctx, VolleySingleton volleySingleton, int apiId, String positionType) {
        this.ctx = ctx;
        this.volleySingleton = volleySingleton;
        this.apiId = apiId;
        this.positionType = positionType;
    }

    public void doTrack(String url) {
        // A null or empty url is dropped without being logged or queued.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AdLogger.LogD(positionType, "track " + apiId + ": " + url);
        // StringRequest built from just a url and two listeners sends a GET.
        volleySingleton.addToRequestQueue(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed track is logged only, with no report or retry here.
                AdLogger.LogD(positionType, "track failed: " + error);
            }
        }));
    }
}
