// Stands in for the ad mediation core of the maker's platform SDK: the id under which the revenue of a MAX fill is
// reported: the network that filled, its placement, and whether the slot bid for it.
package com.ads.adapters;

import com.applovin.mediation.MaxAd;

import config.AdSlotConfig;

public class ReportPidResolver {
    public static String getReportPid(MaxAd ad, AdSlotConfig adzConfig, boolean isBidding) {
        String network = ad == null ? "" : ad.getNetworkName();
        String placement = ad == null ? "" : ad.getNetworkPlacement();
        String adzCode = adzConfig == null ? "" : adzConfig.adzCode;
        return network + "_" + placement + "_" + adzCode + (isBidding ? "_bid" : "");
    }
}
