// Stands in for the ad mediation core of the maker's platform SDK: the prices and creative ids of the networks a
// mediation platform filled from, kept per report id so that the revenue report can name them.
package report;

import java.util.HashMap;
import java.util.Map;

import logging.AdLogger;

public class BiddingReportManager {
    private static BiddingReportManager instance;

    private final Map<String, String> prices = new HashMap<>();
    private final Map<String, String> creativeIds = new HashMap<>();

    public static BiddingReportManager getInstance() {
        if (instance == null) {
            synchronized (BiddingReportManager.class) {
                if (instance == null) {
                    instance = new BiddingReportManager();
                }
            }
        }
        return instance;
    }

    public synchronized void reportPrice(String reportPid, String price, String unitId) {
        prices.put(reportPid, price);
        AdLogger.LogDByDebug("bidding price " + reportPid + " " + price + " unit " + unitId);
    }

    public synchronized String getCreativeId(String reportPid) {
        String id = creativeIds.get(reportPid);
        return id == null ? "" : id;
    }

    public synchronized void saveBiddingPrice(String placementId, double price, double losePrice, int losePlat) {
        prices.put(placementId, String.valueOf(price));
        AdLogger.LogDByDebug("bidding result " + placementId + " " + price + " lost to " + losePlat + " at " + losePrice);
    }
}
