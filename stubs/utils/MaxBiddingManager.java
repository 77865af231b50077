// Stands in for the ad mediation core of the maker's platform SDK: for a MAX fill, the id under which the network
// that filled is reported (its placement when MAX names one, else the MAX unit), and that network's virtual id
// from the settings.
package utils;

import android.text.TextUtils;

import com.adv.core.AdsSettings;
import com.common.common.UserAppHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import config.AdSlotConfig;
import config.VirIdsConfig;

public class MaxBiddingManager {
    private static MaxBiddingManager instance;

    public static MaxBiddingManager getInstance() {
        if (instance == null) {
            synchronized (MaxBiddingManager.class) {
                if (instance == null) {
                    instance = new MaxBiddingManager();
                }
            }
        }
        return instance;
    }

    public String getMaxBiddingReportPid(String networkName, String networkPlacement, AdSlotConfig adzConfig, String maxUnitId) {
        return TextUtils.isEmpty(networkPlacement) ? maxUnitId : networkPlacement;
    }

    /** The virtual id configured for this child placement (settings "virIds"), or null. */
    public VirIdsConfig getMaxVirIdsByUnitid(String childPlacementId, String maxUnitId) {
        JSONArray virIds = AdsSettings.read(UserAppHelper.curApp()).optJSONArray("virIds");
        for (int i = 0; virIds != null && i < virIds.length(); i++) {
            JSONObject v = virIds.optJSONObject(i);
            if (v != null && v.optString("virId").equals(childPlacementId)) {
                VirIdsConfig config = new VirIdsConfig();
                config.platformId = v.optInt("platformId");
                config.adzPlat = v.optInt("adzPlat");
                config.virId = v.optString("virId");
                config.bidding = v.optInt("bidding");
                return config;
            }
        }
        return null;
    }
}
