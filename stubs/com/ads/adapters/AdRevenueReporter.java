// Stands in for the ad mediation core of the maker's platform SDK: reports the revenue of a shown ad to the
// platform's statistics (here the log), and as a purchase when the caller allows it.
package com.ads.adapters;

import logging.AdLogger;

public class AdRevenueReporter {
    private static AdRevenueReporter instance;

    public static AdRevenueReporter getInstance() {
        if (instance == null) {
            synchronized (AdRevenueReporter.class) {
                if (instance == null) {
                    instance = new AdRevenueReporter();
                }
            }
        }
        return instance;
    }

    public void reportMaxAppPurchase(AdsRevenueBean bean, boolean asPurchase) {
        AdLogger.LogDByDebug("ad revenue " + bean + (asPurchase ? " (purchase)" : ""));
    }

    /** The revenue of one shown ad. */
    public static class AdsRevenueBean {
        final double revenue;
        final int platId;
        final String adzCode;
        final String network;
        final int type;
        String creativeId = "";
        String creativeIdPrimary = "";
        String precisionType = "";
        boolean invalidRevenue;

        public AdsRevenueBean(double revenue, int platId, String adzCode, String network) {
            this(revenue, platId, adzCode, network, 0);
        }

        public AdsRevenueBean(double revenue, int platId, String adzCode, String network, int type) {
            this.revenue = revenue;
            this.platId = platId;
            this.adzCode = adzCode;
            this.network = network;
            this.type = type;
        }

        public void setCreativeId(String creativeId) {
            this.creativeId = creativeId;
        }

        public void setCreativeIdPrimary(String creativeId) {
            this.creativeIdPrimary = creativeId;
        }

        public void setPrecisionTypeStr(String precisionType) {
            this.precisionType = precisionType;
        }

        public void setInvalidRevenue(boolean invalid) {
            this.invalidRevenue = invalid;
        }

        @Override
        public String toString() {
            return platId + " " + adzCode + " " + network + " " + revenue + " " + precisionType + " creative "
                    + creativeId + (invalidRevenue ? " invalid" : "");
        }
    }

    /** The same, under the name the rewarded MAX adapter uses. */
    public static class AdRevenueBean extends AdsRevenueBean {
        public AdRevenueBean(double revenue, int platId, String adzCode, String network, int type) {
            super(revenue, platId, adzCode, network, type);
        }
    }
}
