// Stands in for the ad mediation core of the maker's platform SDK: the base of the SDK managers that the
// adapters call under this name (same as BaseSdkInitManager; SdkManagerBase.InitListener is its listener).
package com.ads.adapters;

public abstract class SdkManagerBase extends BaseSdkInitManager {
}
