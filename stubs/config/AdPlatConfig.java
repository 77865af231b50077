// Stands in for the ad mediation core of the maker's platform SDK: the slot config of splash slots, under the name
// the adapters' constructors use (fields in config.AdSlotConfig).
package config;

public class AdPlatConfig extends config.AdSlotConfig {
}
