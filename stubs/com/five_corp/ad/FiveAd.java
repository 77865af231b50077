// Stands in for FIVE (LINE Ads) com.five_corp.ad.FiveAd, the SDK entry point. There is no FIVE SDK here:
// initialising does nothing.
package com.five_corp.ad;

import android.content.Context;

public class FiveAd {
    public static void initialize(Context context, FiveAdConfig adConfig) {
    }
}
