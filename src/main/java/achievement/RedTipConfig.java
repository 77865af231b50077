/*
 * Stores an on/off flag for each red-dot tip in the MmkvStore group "red_tip_config", keyed by tip
 * name such as the entries of popTips and settingTips. A tip counts as enabled until disableTip
 * stores false for it.
 */
package achievement;

import com.dorratro.app.base.BaseApplication;
import app.bitmap.MmkvStore;

public class RedTipConfig {
    private static RedTipConfig instance;
    public static final String[] popTips = {"TIP_POP_MOSAIC", "TIP_POP_VIBRATION"};
    public static final String[] settingTips = {"TIP_SETTING_MOSAIC"};

    private RedTipConfig() {
    }

    public static RedTipConfig getInstance() {
        if (instance == null) {
            synchronized (RedTipConfig.class) {
                if (instance == null) {
                    instance = new RedTipConfig();
                }
            }
        }
        return instance;
    }

    public boolean isTipEnabled(String tip) {
        // A tip with no saved value reads as true.
        Boolean result = (Boolean) MmkvStore.getValue(BaseApplication.cur(), "red_tip_config", tip, true);
        return result;
    }

    // 禁用红点提示
    public void disableTip(String tip) {
        MmkvStore.saveValue(BaseApplication.cur(), "red_tip_config", tip, false);
    }
}
