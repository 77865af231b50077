// Stands in for the ad mediation core of the maker's platform SDK: the slot config of icon slots, under the name
// the adapters' constructors use (fields in config.AdSlotConfig).
package adconfig;

public class AdSourceConfig extends config.AdSlotConfig {
}
