/*
 * Decides whether output goes without a watermark. Global freedom comes from AppUtils.canUseSave,
 * a false AppConfig.okRon, or a stored forever flag. Per-item freedom is a boolean stored under
 * "SP_KEY_WATERMARK" plus the id.
 */
package achievement;

import app.bitmap.AppConfig;
import app.bitmap.AppUtils;
import app.bitmap.MmkvStore;

public class WatermarkManager {
    private static WatermarkManager instance;

    private WatermarkManager() {
    }

    public static WatermarkManager getInstance() {
        if (instance == null) {
            synchronized (WatermarkManager.class) {
                if (instance == null) {
                    instance = new WatermarkManager();
                }
            }
        }
        return instance;
    }

    public boolean isWatermarkFree() {
        if (AppUtils.canUseSave()) {
            return true;
        }
        if (!AppConfig.okRon()) {
            return true;
        }
        // Defaults to false when the flag was never saved.
        return (Boolean) MmkvStore.getData("SP_KEY_WATERMARKforever", false);
    }

    public void markWatermarkFree(String id) {
        // The id is appended directly, e.g. id "12" uses key "SP_KEY_WATERMARK12".
        MmkvStore.saveData("SP_KEY_WATERMARK" + id, true);
    }

    public void setWatermarkFreeForever() {
        MmkvStore.saveData("SP_KEY_WATERMARKforever", true);
    }

    public boolean isWatermarkFreeFor(String id) {
        // Global checks come first, so the per-id flag is read only when none of them apply.
        if (isWatermarkFree()) {
            return true;
        }
        return (Boolean) MmkvStore.getData("SP_KEY_WATERMARK" + id, false);
    }
}
