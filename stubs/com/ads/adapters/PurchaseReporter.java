// Stands in for the ad mediation core of the maker's platform SDK: whether an ad's revenue is reported as a
// purchase: only when it reaches the slot's floor for the network that filled (priceFilterMap, by network key).
package com.ads.adapters;

import java.util.Locale;
import java.util.Map;

public class PurchaseReporter {

    /** The key of a network in priceFilterMap: its name in lower case, e.g. "AppLovin" gives "applovin". */
    public static String getAdzPlatByName(String networkName) {
        return networkName == null ? "" : networkName.trim().toLowerCase(Locale.US);
    }

    public static boolean canReportPurchase(double revenue, String adzPlat, Map<String, Double> priceFilterMap) {
        if (revenue <= 0) {
            return false;
        }
        Double floor = priceFilterMap == null ? null : priceFilterMap.get(adzPlat);
        return floor == null || revenue >= floor;
    }
}
