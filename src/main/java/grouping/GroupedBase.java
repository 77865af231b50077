package grouping;

import androidx.annotation.NonNull;

import com.miribex.tada.material.MaterialInfo;

import java.util.ArrayList;

/**
 * Receives each page of materials LanleZoRepository loads for one group and tags the items with
 * that group; subclasses decide how (assignGroup).
 */
public abstract class GroupedBase {
    public String groupName;
    public int zyGroupID;

    public GroupedBase(String groupName, int zyGroupID) {
        this.groupName = groupName;
        this.zyGroupID = zyGroupID;
    }

    /**
     * Called with each loaded page; index is the position of the page's first item in the group.
     */
    public void onMaterialsLoaded(int pageNum, int pageSize, ArrayList<MaterialInfo> materialInfos) {
        if (materialInfos == null) {
            return;
        }
        assignGroup(zyGroupID, Math.max(pageNum - 1, 0) * pageSize, materialInfos);
    }

    public abstract void assignGroup(int zyGroupID, int index, @NonNull ArrayList<MaterialInfo> materialInfos);
}
