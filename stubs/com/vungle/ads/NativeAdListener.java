// Stands in for the Vungle (Liftoff) SDK (com.vungle.ads.NativeAdListener).
package com.vungle.ads;

public interface NativeAdListener extends BaseAdListener {
}
