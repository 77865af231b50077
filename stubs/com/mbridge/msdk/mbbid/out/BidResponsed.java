// Stands in for the Mintegral SDK (com.mbridge.msdk.mbbid.out.BidResponsed): a bid answer. Never made here.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

public interface BidResponsed {
    String getBidToken();

    String getPrice();

    void sendWinNotice(Context context);

    void sendLossNotice(Context context, BidLossCode code);
}
