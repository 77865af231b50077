// Stands in for Google Mobile Ads' com.google.android.gms.ads.AdFormat: the format a signal is made for.
package com.google.android.gms.ads;

public enum AdFormat {
    BANNER,
    INTERSTITIAL,
    REWARDED
}
