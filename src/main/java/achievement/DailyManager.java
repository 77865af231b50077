/*
 * Chooses the daily material for the current day and tracks which daily items are unlocked. The
 * material list is fetched once through LanleZoManager and cached in dailyItems. loadSelectedItem
 * picks from that list using the unlock record, kept as one comma-separated "day:id" string in
 * MmkvStore, and remembers its choice in selectedId, which ColorUserStore compares against when a
 * picture is finished. New-tip flags live in the same store: one global flag and one per
 * getLancheDay value.
 */
package achievement;

import android.text.TextUtils;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;

import java.util.List;

import app.bitmap.DateUtils;
import app.bitmap.MmkvStore;
import app.bitmap.PaintActions;
import app.paint.debug.Logger2;
import game.sdk.bridge.ResultCallback;

/**
 * 日常活动
 */
public class DailyManager {

    private static DailyManager instance;

    private DailyManager() {
    }

    public static DailyManager getInstance() {
        if (instance == null) {
            synchronized (DailyManager.class) {
                if (instance == null) {
                    instance = new DailyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Held in memory only; it is 0 until loadSelectedItem or setSelectedId assigns it.
     */
    private int selectedId;

    /**
     * Null until the first fetch completes; it holds whatever list that fetch delivered.
     */
    public List<MaterialInfo> dailyItems;

    /**
     * Month number from DateUtils, used as the key that getDailyTitle passes to getMonthTitle.
     */
    public int getDailyKey() {
        return DateUtils.getMonth();
    }

    public String getDailyTitle() {
        int key = getDailyKey();
        return getMonthTitle(key);
    }

    public int getDailyMonth() {
        int year = DateUtils.getYear();//年份
        return year;
    }

    public int getDailyYear() {
        int dayOfMonth = DateUtils.getDayOfMonth();//某天
        return dayOfMonth;
    }

    /**
     * Fetches only when the cache is null or empty, so an empty result is requested again on the
     * next call. Fetched results reach the callback on the main thread via runOnMainThread, while
     * cached ones go to it directly on the calling thread.
     */
    public void loadDailyList(ResultCallback<List<MaterialInfo>> callback) {
        if (dailyItems == null || dailyItems.isEmpty()) {
            LanleZoManager.getInstance().loadDailyMaterials(new ResultCallback<List<MaterialInfo>>() {
                @Override
                public void onResult(List<MaterialInfo> value) {
                    dailyItems = value;
                    PaintActions.runOnMainThread(() -> {
                        if (callback != null) {
                            callback.onResult(value);
                        }
                    });
                }
            });
        } else {
            if (callback != null) {
                callback.onResult(dailyItems);
            }
        }
    }

    /**
     * Looks up a string resource named with the month number; an empty string falls back to the
     * number itself, for example "3".
     */
    public String getMonthTitle(int month) {
        int stringId = Logger2.getResId(BaseApplication.cur(), "projet_str_month_" + month);
        String str = BaseApplication.cur().getString(stringId);
        if (TextUtils.isEmpty(str)) {
            return String.valueOf(month);
        }
        return str;
    }

    /**
     * A null or empty list yields a null result. Any chosen item gets dailyId 1 and becomes
     * selectedId before the callback runs.
     */
    public void loadSelectedItem(ResultCallback<MaterialInfo> callback) {
        loadDailyList(new ResultCallback<List<MaterialInfo>>() {
            @Override
            public void onResult(List<MaterialInfo> value) {
                if (value == null || value.isEmpty()) {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                    return;
                }

                MaterialInfo matchedItem = null;

                // An id already recorded for the current getLancheDay value wins if it is still in
                // the list, so the same item keeps being returned for that day.
                int lancheDay = AchievementManager.getInstance().getLancheDay();
                Integer unlockId = findUnlockValue(lancheDay);
                if (unlockId != null) {
                    for (MaterialInfo item : value) {
                        if (item.id == unlockId) {
                            matchedItem = item;
                            item.setDailyId(1);
                            setSelectedId(matchedItem.id);
                            if (callback != null) {
                                callback.onResult(matchedItem);
                            }
                            return;
                        }
                    }
                }

                // Otherwise the first item in list order that is not recorded as unlocked is
                // chosen. Example: for list [10, 11, 12] with stored ",1:10," and no entry for
                // today, this picks 11.
                for (int i = 0; i < value.size(); i++) {
                    MaterialInfo item = value.get(i);
                    if (!isUnlocked(item.id)) {
                        matchedItem = item;
                        break;
                    }
                }

                // When every item is unlocked, the last one is used and the global new-tip flag is
                // set. Selection itself never records anything through saveUnlockId.
                if (matchedItem == null) {
                    matchedItem = value.get(value.size() - 1);
                    markNewTipDone();
                }
                matchedItem.setDailyId(1);
                setSelectedId(matchedItem.id);

                if (callback != null) {
                    callback.onResult(matchedItem);
                }
            }
        });
    }

    /**
     * The stored string defaults to ",", and blank pieces are skipped. The first entry for the day
     * wins, and a non-numeric id makes parseInt throw. Example: ",3:17,4:22," with day 4 returns
     * 22, while a day with no entry returns null.
     */
    public Integer findUnlockValue(int day) {
        String data = (String) MmkvStore.getValue(BaseApplication.cur(), "COLOR_DAILY_NEW2", "DAILY_UNLOCK_IDS", ",");
        String[] entryArray = data.split(",");
        for (String entry : entryArray) {
            if (!TextUtils.isEmpty(entry)) {
                String[] pair = entry.split(":");
                if (pair.length == 2 && pair[0].equals("" + day)) {
                    int value = Integer.parseInt(pair[1]);
                    return value;
                }
            }
        }

        return null;
    }

    /**
     * A substring test for ":id," matches any entry whose value is the id, whatever its day.
     */
    public boolean isUnlocked(int targetId) {
        String data = (String) MmkvStore.getValue(BaseApplication.cur(), "COLOR_DAILY_NEW2", "DAILY_UNLOCK_IDS", ",");
        return data.contains(":" + targetId + ",");
    }

    /**
     * Appends without removing older entries for the same key, so findUnlockValue keeps returning
     * the earliest value for that day.
     */
    public void saveUnlockId(int key, int value) {
        String existing = (String) MmkvStore.getValue(BaseApplication.cur(), "COLOR_DAILY_NEW2", "DAILY_UNLOCK_IDS", ",");
        MmkvStore.saveValue(BaseApplication.cur(), "COLOR_DAILY_NEW2", "DAILY_UNLOCK_IDS", existing + key + ":" + value + ",");
    }

    public int getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(int value) {
        this.selectedId = value;
    }

    public boolean isNewTipDone() {
        // Only a stored "1" counts as done; a missing value reads as "0".
        boolean newTipDone = "1".equals((String) MmkvStore.getValue(BaseApplication.cur(), "COLOR_DAILY_NEW2", "DAILY_NEW_TIP_DONE", "0"));
        return newTipDone;
    }

    /**
     * The per-day flag defaults to "1", so the tip shows until resetNewTip writes "0" for the
     * current day or markNewTipDone sets the global flag.
     */
    public boolean shouldShowNewTip() {
        if (isNewTipDone()) {
            return false;
        }
        int lancheDay = AchievementManager.getInstance().getLancheDay();
        return "1".equals((String) MmkvStore.getValue(BaseApplication.cur(), "COLOR_DAILY_NEW2", "DAILY_NEW_TIP_" + lancheDay, "1"));

    }

    public void markNewTipDone() {
        MmkvStore.saveValue(BaseApplication.cur(), "COLOR_DAILY_NEW2", "DAILY_NEW_TIP_DONE", "1");
    }

    public void resetNewTip() {
        int lancheDay = AchievementManager.getInstance().getLancheDay();
        MmkvStore.saveValue(BaseApplication.cur(), "COLOR_DAILY_NEW2", "DAILY_NEW_TIP_" + lancheDay, "0");
    }
}
