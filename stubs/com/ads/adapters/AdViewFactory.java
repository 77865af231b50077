// Stands in for the ad mediation core of the maker's platform SDK: the slot config of banner slots, under the name
// the adapters' constructors use (fields in config.AdSlotConfig).
package com.ads.adapters;

public class AdViewFactory extends config.AdSlotConfig {
}
