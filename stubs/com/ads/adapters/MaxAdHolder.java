// Stands in for the ad mediation core of the maker's platform SDK: a MAX rewarded ad parked after its C2S round
// timed out (see CachedMaxAd).
package com.ads.adapters;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

public class MaxAdHolder extends CachedMaxAd implements MaxRewardedAdListener {
    private final MaxRewardedAd rewardedAd;

    public MaxAdHolder(String key, MaxRewardedAd rewardedAd) {
        super(key);
        this.rewardedAd = rewardedAd;
        if (rewardedAd != null) {
            rewardedAd.setListener(this);
        }
    }

    public MaxRewardedAd getRewardedAd() {
        return rewardedAd;
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
    }
}
