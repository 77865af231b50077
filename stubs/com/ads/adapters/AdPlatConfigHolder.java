// Stands in for the ad mediation core of the maker's platform SDK: the config of one platform serving a slot
// (platform id, the platform's ids for the slot, priority, share, floor price). config.AdzConfig is the same
// thing under the name most adapters use.
package com.ads.adapters;

import java.util.ArrayList;
import java.util.List;

import gson.config.bean.local.VirIds;

public class AdPlatConfigHolder {
    public int platId;
    /** The platform's ids for this slot, comma separated (e.g. "appId,appKey,unitId"). */
    public String adIdVals = "";
    public double price;
    public int groupId;
    public double percent = 1;
    public int priority;
    /** Virtual ids reported for the networks a mediation platform (AdMob, MAX) fills from. */
    public List<VirIds> admobPlatVirIds = new ArrayList<>();
}
