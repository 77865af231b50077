// Stands in for the Vungle (Liftoff) SDK (com.vungle.ads.AdConfig): options of an ad; the defaults are used.
package com.vungle.ads;

public class AdConfig {
}
