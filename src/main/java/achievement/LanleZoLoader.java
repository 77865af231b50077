/*
 * Turns the repository's list of category groups into StoryItems and fills the manager's shared
 * caches: the flat group list, the per-category lists sorted by sort value, and the
 * material-to-group index. Materials in the reward category are also marked with unlock type 6.
 * After this work, even for a null or empty list, it posts a CacheNotifier, so the caller's
 * callback runs on the main thread with the per-category map.
 */
package achievement;

import game.sdk.bridge.ResultCallback;

import com.miribex.tada.material.LanleZoChildGroup;
import com.miribex.tada.material.LanleZoMainGroup;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.bean.story.StoryItem;

import app.bitmap.PaintActions;



import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class LanleZoLoader implements ResultCallback<ArrayList<LanleZoChildGroup>> {
    public final LanleZoManager manager;
    public final ResultCallback callback;

    public LanleZoLoader(LanleZoManager outerInstance, ResultCallback c) {
        manager = outerInstance;
        callback = c;
    }

    @Override
    public void onResult(ArrayList<LanleZoChildGroup> list) {
        if (list != null && !list.isEmpty()) {
            // allGroups is cleared only when a non-empty list arrives; the two maps are not
            // cleared, so keys from earlier loads stay unless the same key is written again.
            manager.allGroups.clear();
            for (LanleZoChildGroup group : list) {
                ArrayList<LanleZoMainGroup> items = group.lanleZoChildrenGroupDTOList;
                if (items != null) {
                    ArrayList<StoryItem> items2 = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        LanleZoMainGroup data = items.get(i);
                        StoryItem item = manager.buildGroup(data);
                        StoryItem storyItem = item;
                        items2.add(storyItem);
                        // A group listed under several categories is added once per occurrence,
                        // and a material's index entry ends up pointing to the last group
                        // processed that contains it.
                        manager.allGroups.add(storyItem);
                        ArrayList<MaterialInfo> sources = storyItem.getSources();
                        if (group.id.intValue() == manager.rewardCategoryId) {
                            Iterator it = sources.iterator();
                            while (it.hasNext()) {
                                MaterialInfo material = (MaterialInfo) it.next();
                                material.setUnlockType(6);
                                manager.materialToGroup.put(material.id, storyItem);
                            }
                        } else {
                            Iterator it2 = sources.iterator();
                            while (it2.hasNext()) {
                                manager.materialToGroup.put(((MaterialInfo) it2.next()).id, storyItem);
                            }
                        }
                    }
                    if (!items2.isEmpty()) {
                        Collections.sort(items2, new LanleZoSortComparator(this));
                    }
                    // Stored even when empty, so loadGroupsForCategory treats the category as
                    // loaded.
                    manager.groupsByCategory.put(group.id, items2);
                }
            }
        }
        PaintActions.runOnMainThread(new CacheNotifier(this));
    }
}
