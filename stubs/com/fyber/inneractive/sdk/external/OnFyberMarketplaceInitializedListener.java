// Stands in for Fyber (DT Exchange) com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener:
// the result of SDK init.
package com.fyber.inneractive.sdk.external;

public interface OnFyberMarketplaceInitializedListener {
    void onFyberMarketplaceInitialized(FyberInitStatus status);

    enum FyberInitStatus {
        SUCCESSFULLY
    }
}
