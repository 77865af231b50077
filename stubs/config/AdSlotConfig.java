// Stands in for the ad mediation core of the maker's platform SDK: the config of one ad slot (an "adz": the
// place in the app that shows one kind of ad), read from the ad settings file. The per-kind slot configs
// (AdPlatConfig2, AdVideoConfig, AdsStatusListener, AdViewFactory, AdPlatConfig, AdSourceConfig) extend it.
package config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdSlotConfig {
    /** Ad kind of the slot: "inters", "video", "banner", "splash" or "icon". */
    public String AdType = "";
    public String adzId = "";
    public String adzCode = "";
    public int adzType;
    /** 0: plain waterfall; 1: a group that retries after a failed round. */
    public int groupType;
    /** Minimum revenue per network name below which a paid event is not reported. */
    public Map<String, Double> priceFilterMap = new HashMap<>();
    /** The platforms that serve this slot, in the order of the settings file. */
    public List<AdzConfig> adPlatDistribConfigs = new ArrayList<>();

    /** Copies the slot fields into a config of another kind (the one an adapter's constructor asks for). */
    public void copyTo(AdSlotConfig other) {
        other.AdType = AdType;
        other.adzId = adzId;
        other.adzCode = adzCode;
        other.adzType = adzType;
        other.groupType = groupType;
        other.priceFilterMap = priceFilterMap;
        other.adPlatDistribConfigs = adPlatDistribConfigs;
    }
}
