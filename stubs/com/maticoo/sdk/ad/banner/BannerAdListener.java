// Stands in for Maticoo's com.maticoo.sdk.ad.banner.BannerAdListener: events of a banner.
package com.maticoo.sdk.ad.banner;

import android.view.View;

import com.maticoo.sdk.ad.utils.error.Error;

public interface BannerAdListener {
    void onBannerAdReady(String placementId, View view);

    void onBannerAdShow(String placementId);

    void onBannerAdFailed(String placementId, Error error);

    void onBannerAdClicked(String placementId);

    void onBannerAdClosed(String placementId);

    void onBannerAdShowFailed(String placementId, Error error);
}
