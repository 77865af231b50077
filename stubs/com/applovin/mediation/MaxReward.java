// Stands in for the AppLovin MAX SDK (com.applovin.mediation.MaxReward): the reward of a rewarded ad.
package com.applovin.mediation;

public interface MaxReward {
    String getLabel();

    int getAmount();
}
