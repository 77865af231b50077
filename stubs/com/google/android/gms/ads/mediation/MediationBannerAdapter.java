// Stands in for Google Mobile Ads' com.google.android.gms.ads.mediation.MediationBannerAdapter: a
// network's banner adapter in AdMob mediation.
package com.google.android.gms.ads.mediation;

public interface MediationBannerAdapter {
}
