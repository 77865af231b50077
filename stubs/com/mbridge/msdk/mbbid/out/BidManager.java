// Stands in for the Mintegral SDK (com.mbridge.msdk.mbbid.out.BidManager): a client-side bid. There is never
// a bid: each bid answers onFailed later on the main thread.
package com.mbridge.msdk.mbbid.out;

import android.os.Handler;
import android.os.Looper;

public class BidManager {
    private BidListennning listener;

    public BidManager(BannerBidRequestParams params) {
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailed("no bid");
                }
            }
        });
    }
}
