/*
 * Reports VIP status from a granted period stored in MmkvStore. grantVipDays sets the "VIP_GIVE"
 * flag and an end time in millis. isVip compares that end time with the current time and resets
 * the flag once it has passed. vipActive keeps a positive result in memory for this instance.
 */
package achievement;

import app.bitmap.MmkvStore;

import common.ValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VipManager {
    private static VipManager instance;

    private VipManager() {
    }

    public static VipManager getInstance() {

        if (instance == null) {
            synchronized (VipManager.class) {
                if (instance == null) {
                    instance = new VipManager();
                }
            }
        }
        return instance;
    }

    // 本地标识: 是否有VIP权限
    private boolean vipActive = false;

    public boolean isVip() {
        if ("1".equals(MmkvStore.getData("VIP_GIVE", "0"))) {
            // 检查是否过期
            Long end = (Long) MmkvStore.getData("VIP_GIVE_END", 0L);
            // A stored end of 0 (the default) is always in the past, so a flag without an end time
            // is treated as expired.
            if (end >= System.currentTimeMillis()) {
                vipActive = true;
                return true;
            }
            MmkvStore.saveData("VIP_GIVE", "0");
        }
        return vipActive;
    }

    public void grantVipDays(long days) {
        MmkvStore.saveData("VIP_GIVE", "1");
        // The int product is widened to long by days; for example, 3 days adds 86,400,000 × 3 =
        // 259,200,000 ms.
        MmkvStore.saveLong("VIP_GIVE_END", System.currentTimeMillis() + 24 * 60 * 60 * 1000 * days);
    }

    private String lastError = "";
    private boolean busy = false;
    private ArrayList<String> itemIds = new ArrayList<>();
    private boolean ready = false;
    private Map<String, ValuePair<String, String>> itemMap = new HashMap<>();
    private Map<String, ValuePair<String, String>> extraItemMap = new HashMap<>();
    private ArrayList<ValuePair<String, String>> itemPairs = new ArrayList<>();
}
