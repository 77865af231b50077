/*
 * Supplies a grouping rule that stamps each material in the given list with the base class's group
 * name and the passed group ID, ignoring index.
 */
package app.feed;

import androidx.annotation.NonNull;

import com.miribex.tada.material.MaterialInfo;

import grouping.GroupedBase;

import java.util.ArrayList;

public class GroupedItemsProvider extends GroupedBase {
    public GroupedItemsProvider(String groupName, int zyGroupID) {
        super(groupName, zyGroupID);
    }

    @Override
    public void assignGroup(int zyGroupID, int index, @NonNull ArrayList<MaterialInfo> materialInfos) {

        for (MaterialInfo info : materialInfos) {
            info.setGroupName(groupName);
            // The ID written here is the method argument, not the one given to the constructor.
            info.zyGroupID = zyGroupID;
        }
    }
}
