/*
 * Decides once, at class load, whether the remove-new-order feature is on, and create() hands out
 * the matching FeatureSwitch.
 */
package config.flag;

import feature.DisabledFeature;
import feature.EnabledFeature;
import feature.FeatureSwitch;

import com.common.common.BaseActivityHelper;

import config.ConfigStore;

import numbers.PriceFormatter;

public class OrderRemovalSwitch {

    private static String featureName = "enableRemoveNewOrder";

    /**
     * Computed in the static initializer, so it reflects the config as it stood when the class was
     * first loaded.
     */
    public static boolean enabled;
    static {
        String raw = BaseActivityHelper.getOnlineConfigParams("enable_remove_new_order");
        int fallback = ConfigStore.getInt(featureName, 0);
        int value = PriceFormatter.parseOrDefault(raw, fallback);
        // The online string is parsed with the locally stored int as fallback, and only the value
        // 1 enables the switch.
        enabled = value == 1;
    }

    public static FeatureSwitch create() {
        return enabled ? new EnabledFeature() : new DisabledFeature();
    }
}
