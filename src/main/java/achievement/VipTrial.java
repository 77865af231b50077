/*
 * Reports whether a one-hour VIP trial is still running, using a state and a time kept in
 * MmkvStore, and marks the trial as ended once the hour has passed.
 */
package achievement;

import android.os.SystemClock;

import app.bitmap.AppConfig;
import app.bitmap.MmkvStore;

public class VipTrial {
    private static VipTrial instance;

    private VipTrial() {
    }

    public static VipTrial getInstance() {
        if (instance == null) {
            synchronized (VipTrial.class) {
                if (instance == null) {
                    instance = new VipTrial();
                }
            }
        }
        return instance;
    }

    public boolean isTrialActive() {
        if (!AppConfig.isVipTrialEnabled()) {
            return false;
        }
        int state = (Integer) MmkvStore.getData("VIP_TRY_STATE", 0);
        // Only state 1 goes on to the time check. State 2, written below on expiry, makes later
        // calls return false here.
        if (state != 1) {
            return false;
        }
        long completeTime = (Long) MmkvStore.getData("VIP_TRY_COMPLETE_TIME", 0L);
        if (completeTime <= 0L) {
            return false;
        }
        // The stored time must come from SystemClock.elapsedRealtime. For example, a stored
        // 1000000 and a current 4700000 give 3700000, which exceeds 3600000, so the trial ends.
        long elapsed = SystemClock.elapsedRealtime() - completeTime;
        boolean active = elapsed <= 3600000L;
        if (!active) {
            MmkvStore.saveData("VIP_TRY_STATE", 2);
        }
        return active;
    }
}
