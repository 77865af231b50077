// Stands in for the Vungle (Liftoff) SDK (com.vungle.ads.VungleAds). The bidding token is empty: there is no
// Vungle account to bid for.
package com.vungle.ads;

import android.content.Context;

public class VungleAds {
    public static String getBiddingToken(Context context) {
        return "";
    }
}
