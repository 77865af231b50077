// Stands in for the ad mediation core of the maker's platform SDK: the slot an ad unit id is registered for
// when the SDK init adapters learn the unit ids ahead of the first request (AdsSdkAdapterBase.addUnitId).
package config;

public class AdUnitConfig extends AdSlotConfig {
}
