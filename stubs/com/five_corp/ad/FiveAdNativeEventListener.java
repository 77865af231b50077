// Stands in for FIVE (LINE Ads) com.five_corp.ad.FiveAdNativeEventListener: events of a native ad.
package com.five_corp.ad;

public interface FiveAdNativeEventListener {
    void onRemove(FiveAdNative ad);
}
