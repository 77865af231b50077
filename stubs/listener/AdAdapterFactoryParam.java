// Stands in for the ad mediation core of the maker's platform SDK: what a video adapter reports to the core, under
// the name the adapters' constructors use (callbacks in AdapterBase.CoreListener).
package listener;

import com.ads.adapters.AdapterBase;

public interface AdAdapterFactoryParam extends AdapterBase.CoreListener {
}
