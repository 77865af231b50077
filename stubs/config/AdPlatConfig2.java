// Stands in for the ad mediation core of the maker's platform SDK: the slot config of video and interstitial-video slots, under the name
// the adapters' constructors use (fields in config.AdSlotConfig).
package config;

public class AdPlatConfig2 extends config.AdSlotConfig {
}
