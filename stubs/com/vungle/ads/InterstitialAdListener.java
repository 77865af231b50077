// Stands in for the Vungle (Liftoff) SDK (com.vungle.ads.InterstitialAdListener).
package com.vungle.ads;

public interface InterstitialAdListener extends BaseAdListener {
}
