/*
 * Supplies active entries from the online config "FBActiveFreshJson", parsed once and cached. On
 * each call, entries whose deep items are all accepted according to FacebookFriends are removed
 * from the cache for good. A copy of the cache is then filtered to entries whose time window is
 * open, and that copy is returned.
 */
package achievement;

import android.text.TextUtils;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.bean.facebook.FacebookItem;
import com.myproject.paintcore.model.facebook.FacebookActiveEntry;

import app.bitmap.DateUtils;
import app.bitmap.PaintActions;

import game.sdk.bridge.SdkHelper;

import java.util.ArrayList;
import java.util.Date;

public class FbActivityManager {
    private static FbActivityManager instance;

    public static FbActivityManager getInstance() {
        if (instance == null) {
            synchronized (FbActivityManager.class) {
                if (instance == null) {
                    instance = new FbActivityManager();
                }
            }
        }
        return instance;
    }

    private FbActivityManager() {
    }

    private ArrayList<FacebookActiveEntry> activeList;

    public ArrayList<FacebookActiveEntry> getActiveList() {
        // Parsed only once. The deep filter below shrinks this cached list in place, while the time
        // filter works on a copy so entries whose window has not opened yet are kept for later.
        if (activeList == null) {
            String str = SdkHelper.getOnlineConfig(BaseApplication.cur(), "FBActiveFreshJson", "");
            if (!TextUtils.isEmpty(str)) {
                activeList = PaintActions.parseFacebookActiveList(str);
            }
            if (activeList == null) {
                activeList = new ArrayList<>();
            }
        }
        removeUnlockedDeep(activeList);
        ArrayList<FacebookActiveEntry> result = new ArrayList<>(activeList);
        filterByTime(result);
        return result;
    }

    /**
     * Removes entries whose deep items have all been accepted.
     */
    public void removeUnlockedDeep(ArrayList<FacebookActiveEntry> list) {
        ArrayList<FacebookActiveEntry> removedActiveList = new ArrayList<>();
        for (FacebookActiveEntry entry : list) {
            // Entries with no deep items are never removed here.
            if (entry.getDeep() != null && !entry.getDeep().isEmpty()) {
                boolean isAllAccepted = true;
                for (FacebookItem deep : entry.getDeep()) {
                    Boolean b = FacebookFriends.getInstance().isFacebookAccepted(deep);
                    // A null answer counts as not accepted, so the entry stays.
                    if (b == null || !b) {
                        isAllAccepted = false;
                        break;
                    }
                }
                if (isAllAccepted) {
                    removedActiveList.add(entry);
                }
            }
        }
        // Removal happens after the loop, because removing from the list while iterating it with
        // for-each would throw ConcurrentModificationException.
        if (!removedActiveList.isEmpty()) {
            for (FacebookActiveEntry entry : removedActiveList) {
                list.remove(entry);
            }
        }
    }

    /**
     * Keeps only entries without a start time or whose start/end window contains now.
     */
    private void filterByTime(ArrayList<FacebookActiveEntry> list) {
        // Despite its name, the collected list holds the entries to keep; the input list is then
        // refilled with them in place.
        ArrayList<FacebookActiveEntry> removedActiveList = new ArrayList<>();
        for (FacebookActiveEntry entry : list) {
            // An entry without a start time is kept whatever its end time.
            if (TextUtils.isEmpty(entry.getStartTime())) {
                removedActiveList.add(entry);
            } else {
                // The current time is read again for each entry.
                Date now = DateUtils.getNow();
                Date start = DateUtils.parseDate(entry.getStartTime());
                // Start must be strictly before now, so entries that have not started are left out
                // of this result only; they remain in the cache for later calls.
                if (start.before(now)) {
                    if (TextUtils.isEmpty(entry.getEndTime())) {
                        removedActiveList.add(entry);
                    } else {
                        Date end = DateUtils.parseDate(entry.getEndTime());
                        // End must be strictly after now: with start 10:00 and end 12:00, now
                        // 11:00 keeps the entry and now 12:30 drops it.
                        if (end.after(now)) {
                            removedActiveList.add(entry);
                        }
                    }
                }
            }
        }
        list.clear();
        list.addAll(removedActiveList);
    }
}
