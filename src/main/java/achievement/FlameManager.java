/*
 * Stores currency and reward state in the MmkvStore file "SP_FILE_FLAME_COMPLETE". This covers the
 * diamond balance, gift launch and auto-show counts, a gift countdown and diamond unlock progress.
 * A separate "UNLOCK_DIAM" JSON map records items unlocked with diamonds. Balance changes through
 * addDiamonds and spendDiamonds are also reported to WorkRepository. The countdown saves a
 * duration and an elapsedRealtime start, and readers subtract the elapsed seconds from it.
 */
package achievement;

import android.os.SystemClock;
import android.text.TextUtils;

import com.dorratro.app.base.BaseApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.myproject.paintcore.R;
import com.myproject.paintcore.bean.story.StoryItem;

import adslot.AdSlotInfo;

import app.bitmap.AppConfig;
import app.bitmap.MmkvStore;

import app.network2.WorkRepository;

import game.sdk.bridge.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FlameManager {
    private static FlameManager instance;

    public static FlameManager getInstance() {
        if (instance == null) {
            synchronized (FlameManager.class) {
                if (instance == null) {
                    instance = new FlameManager();
                }
            }
        }
        return instance;
    }

    /**
     * Cache of the "UNLOCK_DIAM" map, null until getUnlockedItems first runs.
     */
    public Map<String, Integer> unlockedItems;

    private FlameManager() {
    }

    public int getGiftLaunchTimes() {
        return (int) MmkvStore.getValue(BaseApplication.cur(), "SP_FILE_FLAME_COMPLETE", "SP_KEY_GIFT_LAUNCH_TIMES", 0);
    }

    private void saveGiftLaunchTimes(int n) {
        MmkvStore.saveValue(BaseApplication.cur(), "SP_FILE_FLAME_COMPLETE", "SP_KEY_GIFT_LAUNCH_TIMES", n);
    }

    /**
     * Reads, adds one and saves, returning the new count.
     */
    public int incrementGiftLaunchTimes() {
        int giftLaunchTimes = getGiftLaunchTimes() + 1;
        saveGiftLaunchTimes(giftLaunchTimes);
        return giftLaunchTimes;
    }

    public int getDiamondCount() {
        return (int) MmkvStore.getValue(BaseApplication.cur(), "SP_FILE_FLAME_COMPLETE", "SP_KEY_DIAMOND_COUNT", 0);
    }

    private void saveDiamondCount(int count) {
        MmkvStore.saveValue(BaseApplication.cur(), "SP_FILE_FLAME_COMPLETE", "SP_KEY_DIAMOND_COUNT", count);
    }

    /**
     * The new total is saved locally before the delta is reported, and it is not range checked.
     */
    public int addDiamonds(int delta) {
        int total = getDiamondCount() + delta;
        saveDiamondCount(total);
        WorkRepository.getInstance().tRItem(delta, null);
        return total;
    }


    /**
     * The balance can go negative: 3 diamonds minus 5 saves -2.
     */
    public int spendDiamonds(int delta) {
        int total = getDiamondCount() - delta;
        saveDiamondCount(total);
        WorkRepository.getInstance().syncMinusNum(delta, null);
        return total;
    }

    /**
     * Overwrites the balance without reporting anything to WorkRepository.
     */
    public int setDiamondCount(int diamondCount) {
        MmkvStore.saveValue(BaseApplication.cur(), "SP_FILE_FLAME_COMPLETE", "SP_KEY_DIAMOND_COUNT", diamondCount);
        return diamondCount;
    }

    /**
     * Remaining gift countdown in seconds, or 0 when none is running.
     */
    public long getGiftCountdown() {
        int giftCountdown = (int) MmkvStore.getValue(BaseApplication.cur(), "SP_FILE_FLAME_COMPLETE", "SP_KEY_GIFT_COUNTDOWN", 0);
        if (giftCountdown > 0) {
            long giftElapsed = getGiftElapsedSeconds();
            // Elapsed time is negative when the saved start is later than the current
            // elapsedRealtime, which resets on reboot; the full stored duration is then returned.
            if (giftElapsed >= 0) {
                // For example, a 600-second countdown with 250 seconds elapsed returns 350.
                int time = (int) (giftCountdown - giftElapsed);
                if (time > 0) {
                    return time;
                } else {
                    return 0;
                }
            } else {
                return giftCountdown;
            }
        }
        return 0;
    }

    /**
     * A positive duration saves it along with the current elapsedRealtime as the start; zero or
     * less clears both keys.
     */
    public void startGiftCountdown(long seconds) {
        if (seconds > 0) {
            MmkvStore.saveValue(BaseApplication.cur(), "SP_FILE_FLAME_COMPLETE", "SP_KEY_GIFT_COUNTDOWN", seconds);
            MmkvStore.saveValue(BaseApplication.cur(), "SP_FILE_FLAME_COMPLETE", "SP_KEY_GIFT_COUNT_TEMP", SystemClock.elapsedRealtime());
        } else {
            MmkvStore.saveValue(BaseApplication.cur(), "SP_FILE_FLAME_COMPLETE", "SP_KEY_GIFT_COUNTDOWN", 0);
            MmkvStore.saveValue(BaseApplication.cur(), "SP_FILE_FLAME_COMPLETE", "SP_KEY_GIFT_COUNT_TEMP", 0);
        }
    }

    public long getGiftElapsedSeconds() {
        // With no start saved, the default is the current time, so the result is 0; milliseconds
        // are divided by 1000 and truncated.
        return (SystemClock.elapsedRealtime() - (long) MmkvStore.getValue(BaseApplication.cur(), "SP_FILE_FLAME_COMPLETE", "SP_KEY_GIFT_COUNT_TEMP", SystemClock.elapsedRealtime())) / 1000;
    }

    /**
     * Formats seconds as HH:mm:ss.
     */
    public String formatCountdown(long elapsed) {
        // For example, 3725 gives hour 1, 125 seconds left, minutes 2 and second 5, so "01:02:05";
        // 100 hours or more prints three hour digits.
        int hour = (int) (elapsed / 60 / 60);
        long seconds = elapsed - (hour * 60 * 60);
        int minutes = (int) (seconds / 60);
        seconds = seconds - minutes * 60;
        int second = (int) (seconds);
        return (hour >= 10 ? hour : "0" + hour)
                + ":"
                + (minutes >= 10 ? minutes : "0" + minutes)
                + ":"
                + (second >= 10 ? second : "0" + second);
    }

    /**
     * Saves the remaining time again with a new start. With 600 saved and 250 elapsed, 350 is
     * stored starting now, and a finished countdown clears the keys.
     */
    public void resumeGiftCountdown() {
        startGiftCountdown(getGiftCountdown());
    }


    public int getAutoShowGiftCount() {
        return (int) MmkvStore.getValue(BaseApplication.cur(), "SP_FILE_FLAME_COMPLETE", "SP_KEY_AUTO_SHOW_GIFT_COUNT", 0);
    }

    public void incrementAutoShowGiftCount() {
        MmkvStore.saveValue(BaseApplication.cur(), "SP_FILE_FLAME_COMPLETE", "SP_KEY_AUTO_SHOW_GIFT_COUNT", getAutoShowGiftCount() + 1);
    }

    /**
     * Built once; whether the ad entry is included depends on the config at the first call only.
     */
    public ArrayList<AdSlotInfo> getRewardItems() {
        if (rewardItems == null) {
            rewardItems = new ArrayList<>();
            if (!AppConfig.isNotEnabledByConfig()) {
                rewardItems.add(new AdSlotInfo("AD", R.mipmap.kj01919735219, 1, 1, 0, 1));
            }
            rewardItems.add(new AdSlotInfo("DIAM", R.mipmap.kj01919735219, 5, 5, 80f, 1));
            rewardItems.add(new AdSlotInfo("DIAM", R.mipmap.kj01919735219, 10, 10, 150f, 1));
        }
        return rewardItems;
    }

    private ArrayList<AdSlotInfo> rewardItems;

    /**
     * Built once with two gem products whose SKUs come from PayManager.
     */
    public ArrayList<AdSlotInfo> getDiamondProducts() {
        if (diamondProducts == null) {
            diamondProducts = new ArrayList<>();
            diamondProducts.add(new AdSlotInfo(PayManager.SKU_GEM1, R.mipmap.kj1783298035, 100, 200, 0.99f, 0));
            diamondProducts.add(new AdSlotInfo(PayManager.SKU_GEM2, R.mipmap.kj1784221556, 500, 800, 2.99f, 0));
        }
        return diamondProducts;
    }

    private ArrayList<AdSlotInfo> diamondProducts;

    public void saveDiamondNeedUnlockCount(int needDiamond) {
        MmkvStore.saveValue(BaseApplication.cur(), "SP_FILE_FLAME_COMPLETE", "SP_KEY_DIAM_NEED_UNLOCK_COUNT", needDiamond);
    }

    /**
     * When the required count is not known yet, it is computed in the background and false is returned.
     */
    public boolean isDiamondUnlockEnough() {
        int hasUnlocked = (int) MmkvStore.getValue(BaseApplication.cur(), "SP_FILE_FLAME_COMPLETE", "SP_KEY_DIAM_UNLOCKED_COUNT", 0);
        int needUnlock = (int) MmkvStore.getValue(BaseApplication.cur(), "SP_FILE_FLAME_COMPLETE", "SP_KEY_DIAM_NEED_UNLOCK_COUNT", 0);
        // No target is known yet, so the target is computed from the recommended groups' counts
        // and saved, and this call returns false. An empty or null result saves nothing, so the
        // next call asks again.
        if (needUnlock <= 0) {
            LanleZoManager.getInstance().loadRecommendGroups(new ResultCallback<ArrayList<StoryItem>>() {
                @Override
                public void onResult(ArrayList<StoryItem> groupInfos) {
                    if (groupInfos != null && !groupInfos.isEmpty()) {
                        int n = 0;
                        for (StoryItem group : groupInfos) {
                            n += group.getCount();
                        }
                        FlameManager.getInstance().saveDiamondNeedUnlockCount(n);
                    }
                }
            });
            return false;
        } else {
            // Enough once the running total reaches the target: 12 unlocked against 10 needed
            // returns true.
            if (hasUnlocked >= needUnlock) {
                return true;
            }
            return false;
        }
    }

    /**
     * Adds to the running total that isDiamondUnlockEnough compares with the target.
     */
    public void addUnlockedDiamond(int diamCount) {
        int hasUnlocked = (int) MmkvStore.getValue(BaseApplication.cur(), "SP_FILE_FLAME_COMPLETE", "SP_KEY_DIAM_UNLOCKED_COUNT", 0);
        MmkvStore.saveValue(BaseApplication.cur(), "SP_FILE_FLAME_COMPLETE", "SP_KEY_DIAM_UNLOCKED_COUNT", diamCount + hasUnlocked);
    }

    /**
     * Read from storage only once; later calls return the cached map.
     */
    public Map<String, Integer> getUnlockedItems() {
        if (unlockedItems != null) {
            return unlockedItems;
        }
        String unlockData = (String) MmkvStore.getData("UNLOCK_DIAM", "");
        if (!TextUtils.isEmpty(unlockData)) {
            unlockedItems = new Gson().fromJson(
                    unlockData,
                    new TypeToken<Map<String, Integer>>() {
                    }.getType()
            );
        } else {
            unlockedItems = new HashMap<>();
        }
        return unlockedItems;
    }

    /**
     * Stores 1 for the uid and rewrites the whole map as JSON.
     */
    public void markDiamondUnlocked(String uid) {
        Map<String, Integer> unlockItems = getUnlockedItems();
        unlockItems.put(uid, 1);
        String json = new Gson().toJson(unlockItems);
        MmkvStore.saveData("UNLOCK_DIAM", json);
    }

    /**
     * Only presence of the uid matters; the stored value is not read.
     */
    public boolean isDiamondUnlocked(String uid) {
        Map<String, Integer> unlocksItems = getUnlockedItems();
        if (unlocksItems.containsKey(uid)) {
            return true;
        }
        return false;
    }
}
