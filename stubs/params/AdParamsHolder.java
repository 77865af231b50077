// Stands in for the ad mediation core of the maker's platform SDK: what a splash adapter reports to the core, under
// the name the adapters' constructors use (callbacks in AdapterBase.CoreListener).
package params;

import com.ads.adapters.AdapterBase;

public interface AdParamsHolder extends AdapterBase.CoreListener {
}
