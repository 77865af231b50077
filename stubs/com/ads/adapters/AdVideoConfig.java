// Stands in for the ad mediation core of the maker's platform SDK: the slot config of rewarded-video slots, under the name
// the adapters' constructors use (fields in config.AdSlotConfig).
package com.ads.adapters;

public class AdVideoConfig extends config.AdSlotConfig {
}
