// Stands in for the ad mediation core of the maker's platform SDK: a virtual id of a platform config as read
// from the settings, with the getters the adapters call (fields in config.VirIdsConfig).
package gson.config.bean.local;

import config.VirIdsConfig;

public class VirIds extends VirIdsConfig {
    public int getPlatformId() {
        return platformId;
    }

    public int getAdzPlat() {
        return adzPlat;
    }

    public String getVirId() {
        return virId;
    }

    public int getBidding() {
        return bidding;
    }
}
