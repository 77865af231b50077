// Stands in for the ad mediation core of the maker's platform SDK: what a banner adapter reports to the core, under
// the name the adapters' constructors use (callbacks in AdapterBase.CoreListener).
package adlistener;

import com.ads.adapters.AdapterBase;

public interface BannerAdListenerHolder extends AdapterBase.CoreListener {
}
