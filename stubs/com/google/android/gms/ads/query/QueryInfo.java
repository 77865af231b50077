// Stands in for Google Mobile Ads' com.google.android.gms.ads.query.QueryInfo, a bidding signal. There is
// no Google Mobile Ads SDK here: making a signal fails through the callback, later on the main thread.
package com.google.android.gms.ads.query;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;

public class QueryInfo {
    QueryInfo() {
    }

    public static void generate(Context context, AdFormat format, AdRequest request,
                                final QueryInfoGenerationCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("Google Mobile Ads SDK not available");
            }
        });
    }

    public String getQuery() {
        return null;
    }
}
