// Stands in for the ad mediation core of the maker's platform SDK: the ad settings the platform would fetch from
// its server, shipped here as a plain JSON file in the app's assets (ad_settings.json): the adapter classes by
// ad kind, the SDK init adapters, and for each slot the platforms that serve it in order.
package com.adv.core;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import logging.AdLogger;

public class AdsSettings {
    public static final String FILE = "ad_settings.json";

    private static JSONObject settings;

    public static synchronized JSONObject read(Context context) {
        if (settings == null) {
            settings = new JSONObject();
            try (InputStream in = context.getAssets().open(FILE)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                settings = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                AdLogger.LogD("AdsSettings", "no ad settings: " + e);
            }
        }
        return settings;
    }
}
