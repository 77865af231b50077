// Stands in for the ad mediation core of the maker's platform SDK: one platform serving a slot, under the name
// the adapters' constructors use (see com.ads.adapters.AdPlatConfigHolder for the fields).
package config;

import com.ads.adapters.AdPlatConfigHolder;

public class AdzConfig extends AdPlatConfigHolder {
}
