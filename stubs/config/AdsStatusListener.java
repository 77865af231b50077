// Stands in for the ad mediation core of the maker's platform SDK: the slot config of banner slots, under the
// name the adapters' constructors use (fields in AdSlotConfig).
package config;

public class AdsStatusListener extends AdSlotConfig {
    /** Banner size kind asked of the network: 0 standard, 1 large. */
    public int bannerType;
}
