// Stands in for Google Mobile Ads' com.google.ads.mediation.admob.AdMobAdapter, the key of the AdMob
// network extras in a request.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
