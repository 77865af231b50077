/*
 * Tracks painting progress per picture and keeps each record in an in-memory map. Records are also
 * saved as JSON through FlutterPrefs under the key "COLOR_CREATION_<prefix>_<id>". getPaintState
 * loads and caches records for one prefix at a time. The other methods change a cached record and
 * then call savePaintState to write it back. advancePaint moves the painting forward one group at
 * a time: it records the item and removes it from the current group's pending list. When that list
 * is empty it picks another unpainted group, and at the end it sets the group to -1 with progress
 * 1.
 */
package achievement;

import android.text.TextUtils;

import com.myproject.paintcore.bean.PaintProgressRecord;
import com.myproject.paintcore.model.AreaInfo;

import app.bitmap.FlutterPrefs;
import app.bitmap.PaintActions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColorCreationManager {
    private static ColorCreationManager instance;

    /**
     * Creates the single instance on first use; the second null check inside the lock stops two
     * threads that both saw null from each creating one.
     */
    public static ColorCreationManager getInstance() {
        if (instance == null) {
            synchronized (ColorCreationManager.class) {
                if (instance == null) {
                    instance = new ColorCreationManager();
                }
            }
        }
        return instance;
    }

    private ColorCreationManager() {
    }

    /**
     * Prefix for storage keys and owner of the cached map; every method except restartPaint passes
     * this field as the prefix, so they work under whatever prefix the last lookup set.
     */
    public String currentPaintId;
    /**
     * Cached records keyed by the second id, valid only for currentPaintId; createPaintState
     * writes into it directly, so a getPaintState call must have created the map first.
     */
    public Map<String, PaintProgressRecord> paintStates;

    /**
     * Passing paintId here makes it the current prefix; returns null without creating anything
     * when no record is stored, otherwise replaces the record with a fresh one that keeps only
     * gotGift.
     */
    public PaintProgressRecord restartPaint(String paintId, String paintName) {
        PaintProgressRecord paintState = getPaintState(paintId, paintName);
        if (paintState != null) {
            boolean gotGift = paintState.gotGift;
            paintState = createPaintState(paintName, false);
            paintState.gotGift = gotGift;
            paintState.reDraw = true;
            paintState.isContinue = true;
            paintState.haveDraw = true;
            // The save finds the new record because createPaintState already put it into the cache
            // under paintName.
            savePaintState(paintName);
        }
        return paintState;
    }

    /**
     * Needs a record to exist for paintId under the current prefix; the new pending list holds the
     * group's items that are not yet in paintedItemIds.
     */
    public PaintProgressRecord setNextPaintGroup(String paintId, int groupId) {
        PaintProgressRecord si = getPaintState(currentPaintId, paintId);
        si.nextPaintGroupId = groupId;
        si.nextPaintItemIds = PaintResourceCache.getInstance().getMissingIds(paintId, si.paintedItemIds, groupId);
        savePaintState(paintId);
        return si;
    }

    /**
     * Returns the cached record, or loads and caches it from storage; a missing entry returns null
     * and is not cached, so later calls read storage again.
     */
    public PaintProgressRecord getPaintState(String paintId1, String paintId2) {
        // A different prefix invalidates the in-memory cache
        if (currentPaintId != null && !currentPaintId.equals(paintId1)) {
            paintStates = null;
        }
        currentPaintId = paintId1;
        if (paintStates == null) {
            paintStates = new HashMap<>();
        }
        if (paintStates.containsKey(paintId2)) {
            return paintStates.get(paintId2);
        }
        // For example, prefix "a" and id "b" read the key "COLOR_CREATION_a_b", the same key
        // savePaintState writes.
        String str = FlutterPrefs.getString("COLOR_CREATION_" + paintId1 + "_" + paintId2, "");
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        PaintProgressRecord info = PaintActions.parseProgressInfo(str);
        paintStates.put(paintId2, info);
        return info;
    }

    /**
     * Builds a record that starts at group 0 with every group id unpainted and the pending items
     * of group 0. It replaces any cached record for name and is saved only when save is true.
     */
    public PaintProgressRecord createPaintState(String name, boolean save) {
        PaintProgressRecord si = new PaintProgressRecord();
        si.paintId = name;
        si.paintedItemIds = null;
        si.progress = 0;
        si.gotGift = false;
        si.paintedGroupIds = null;
        si.nextPaintGroupId = 0;
        si.unPaintGroupIds = PaintResourceCache.getInstance().getGroupIds(name);
        si.nextPaintItemIds = PaintResourceCache.getInstance().getMissingIds(name, null, si.nextPaintGroupId);

        paintStates.put(name, si);
        if (save) {
            savePaintState(name);
        }
        return si;
    }

    /**
     * Saves only when the flag actually changes, so repeated calls cost no writes.
     */
    public void markDrawn(String paintId) {
        PaintProgressRecord info = getPaintState(currentPaintId, paintId);
        if (info.haveDraw) {
            return;
        }
        info.haveDraw = true;
        savePaintState(paintId);
    }

    /**
     * Records a painted item; when the current group is finished, moves on to the next
     * unpainted group (or -1 when all are done) and updates the progress.
     */
    public int advancePaint(List<AreaInfo> allSkuDetails,
                            String productId,
                            int itemSid) {
        // Recording first matters: the getMissingIds call further down then leaves this item out
        // of the next group's pending list.
        recordPaintedItem(productId, itemSid);
        PaintProgressRecord si = consumeNextItem(productId, itemSid);
        // A null pending list does not count as a finished group; consumeNextItem turns null into
        // an empty list, which does.
        if (si.nextPaintItemIds != null && si.nextPaintItemIds.isEmpty()) {
            if (si.paintedGroupIds == null) {
                si.paintedGroupIds = new ArrayList<>();
            }
            si.paintedGroupIds.add(si.nextPaintGroupId);

            // One or no group left means the finished group was the last, so the state moves to
            // -1, meaning all done.
            if (si.unPaintGroupIds.size() == 1 || si.unPaintGroupIds.size() == 0) {
                if (si.unPaintGroupIds.size() == 1) {
                    // Integer.valueOf makes remove match by value rather than treat the group id
                    // as an index.
                    si.unPaintGroupIds.remove(Integer.valueOf(si.nextPaintGroupId));
                }
                si.nextPaintGroupId = -1;
            } else {
                // When the finished group is last in the list, the order wraps: [3,5,8] finishing
                // 8 leaves [3,5] and moves to 3.
                if (si.unPaintGroupIds.get(si.unPaintGroupIds.size() - 1) == si.nextPaintGroupId) {
                    si.unPaintGroupIds.remove(Integer.valueOf(si.nextPaintGroupId));
                    si.nextPaintGroupId = si.unPaintGroupIds.get(0);
                } else {
                    // Otherwise the following group is chosen before removal: [3,5,8] finishing 5
                    // moves to 8 and leaves [3,8].
                    int index = si.unPaintGroupIds.indexOf(si.nextPaintGroupId);
                    int nextId = si.unPaintGroupIds.get(index + 1);
                    si.unPaintGroupIds.remove(Integer.valueOf(si.nextPaintGroupId));
                    si.nextPaintGroupId = nextId;
                }
                si.nextPaintItemIds = PaintResourceCache.getInstance().getMissingIds(productId, si.paintedItemIds, si.nextPaintGroupId);
            }
        }
        if (si.nextPaintGroupId == -1) {
            si.progress = 1;
        } else {
            // Painted count over total areas, for example 30 of 120 gives 0.25; an empty area list
            // divides by 0.0, giving NaN or Infinity instead of throwing.
            si.progress = (si.paintedItemIds != null ? si.paintedItemIds.size() : 0) / (allSkuDetails.size() * 1.0);

        }
        ColorCreationManager.getInstance().savePaintState(productId);
        return si.nextPaintGroupId;
    }


    /**
     * Adds each item id at most once and does not save; advancePaint saves afterwards.
     */
    public PaintProgressRecord recordPaintedItem(String productId, int itemId) {
        PaintProgressRecord si = getPaintState(currentPaintId, productId);
        if (si.paintedItemIds == null) {
            si.paintedItemIds = new ArrayList<>();
        }
        if (si.paintedItemIds.contains(itemId)) {
            return si;
        }
        si.paintedItemIds.add(itemId);
        return si;
    }

    /**
     * Removes the item by value from the current group's pending list; a null list becomes empty,
     * which advancePaint reads as group complete.
     */
    public PaintProgressRecord consumeNextItem(String productId, int itemId) {
        PaintProgressRecord si = getPaintState(currentPaintId, productId);
        if (si.nextPaintItemIds == null) {
            si.nextPaintItemIds = new ArrayList<>();
        } else {
            si.nextPaintItemIds.remove(Integer.valueOf(itemId));
        }
        return si;
    }

    public PaintProgressRecord startPaint(String paintId) {
        return createPaintState(paintId, true);
    }

    /**
     * Looks up with the current prefix, which leaves the cache intact, and writes the record under
     * the same key getPaintState reads.
     */
    public void savePaintState(String paintId) {
        PaintProgressRecord si = getPaintState(currentPaintId, paintId);
        FlutterPrefs.saveString("COLOR_CREATION_" + this.currentPaintId + "_" + paintId, PaintActions.toJsonProgress(si));
    }

}
