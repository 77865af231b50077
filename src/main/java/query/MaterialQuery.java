package query;

import androidx.annotation.NonNull;

import com.miribex.tada.material.MaterialInfo;

import java.util.ArrayList;

import grouping.GroupedBase;

/**
 * A page request of the official library for one category: each loaded picture is tagged with the
 * category's name. Unlike the Zy library's GroupedItemsProvider it sets no zyGroupID, so a tap on
 * these pictures takes the official routes (colorIn / finish).
 */
public class MaterialQuery extends GroupedBase {

    public MaterialQuery(String groupName, int categoryId) {
        super(groupName, categoryId);
    }

    @Override
    public void assignGroup(int categoryId, int index, @NonNull ArrayList<MaterialInfo> materialInfos) {
        for (MaterialInfo info : materialInfos) {
            info.setGroupName(groupName);
        }
    }
}
