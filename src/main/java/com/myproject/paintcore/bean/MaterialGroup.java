/*
 * Serializable holder for one group of MaterialInfo entries, with a numeric id and a display name.
 * Its getters and setters assign and return fields directly, with no copying or checks.
 */
package com.myproject.paintcore.bean;

import androidx.annotation.Keep;

import com.miribex.tada.material.MaterialInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//Material的组
@Keep
public class MaterialGroup implements Serializable {
    public int groupId;
    public String groupName;
    public ArrayList<MaterialInfo> sourceMaterials;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }


    /**
     * Declared as List but returns the ArrayList field itself, so a caller that changes the list
     * changes this group.
     */
    public List<MaterialInfo> getSourceMaterials() {
        return sourceMaterials;
    }

    public void setSourceMaterials(ArrayList<MaterialInfo> sourceMaterials) {
        this.sourceMaterials = sourceMaterials;
    }
}
