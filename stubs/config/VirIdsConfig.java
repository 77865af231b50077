// Stands in for the ad mediation core of the maker's platform SDK: a virtual id under which the platform
// reports a network that a mediation platform (MAX, AdMob) filled from.
package config;

public class VirIdsConfig {
    public int platformId;
    public int adzPlat;
    public String virId = "";
    /** 1 when the network takes part in bidding. */
    public int bidding;
}
