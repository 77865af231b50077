// Stands in for the ad mediation core of the maker's platform SDK: the callbacks an adapter hands to an SDK
// manager; InitListener is the SDK init listener under the name some adapters use.
package com.ads.adapters;

public class AdapterCallbacks {
    public interface InitListener extends BaseSdkInitManager.InitListener {
    }
}
