// Stands in for the ad mediation core of the maker's platform SDK: ad helpers under the name the MAX banner adapter
// uses (the purchase rules are PurchaseReporter's).
package util;

import com.ads.adapters.PurchaseReporter;

import java.util.Map;

public class AdsUtil {

    /** Space kept under a bottom banner, in px: none, the banner sits on the screen's edge. */
    public static int getAdmobBannerBottomMargin() {
        return 0;
    }

    public static String getAdzPlatByName(String networkName) {
        return PurchaseReporter.getAdzPlatByName(networkName);
    }

    public static boolean canReportPurchase(double revenue, String adzPlat, Map<String, Double> priceFilterMap) {
        return PurchaseReporter.canReportPurchase(revenue, adzPlat, priceFilterMap);
    }
}
