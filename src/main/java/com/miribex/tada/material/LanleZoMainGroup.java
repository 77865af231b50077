/*
 * Serializable main-category group record with public fields mirrored by plain getters and
 * setters. Each group carries its own list of MaterialInfo items. It appears both in
 * LanleZoMainResponse lists and nested inside LanleZoChildGroup.
 */
package com.miribex.tada.material;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class LanleZoMainGroup implements Serializable {

    /**
     * id and materialNumber are boxed Integers that can hold null, unlike sort, whose primitive
     * int defaults to 0.
     */
    public Integer id;
    public String extendJson;
    public String groupName;
    public Integer materialNumber;
    public String groupLabel;
    public String groupMaterialImg;
    public int sort;
    // 組內素材
    public ArrayList<MaterialInfo> materialInfoDOList;

    public String getExtendJson() {
        return extendJson;
    }

    public String getGroupLabel() {
        return groupLabel;
    }

    public String getGroupMaterialImg() {
        return groupMaterialImg;
    }

    public String getGroupName() {
        return groupName;
    }

    public Integer getId() {
        return id;
    }

    public ArrayList<MaterialInfo> getMaterialInfoDOList() {
        return materialInfoDOList;
    }

    /**
     * This returns the boxed value; unboxing a null into an int at the call site throws
     * NullPointerException.
     */
    public Integer getMaterialNumber() {
        return materialNumber;
    }

    public int getSort() {
        return sort;
    }

    public void setExtendJson(String extendJson) {
        this.extendJson = extendJson;
    }

    public void setGroupLabel(String groupLabel) {
        this.groupLabel = groupLabel;
    }

    public void setGroupMaterialImg(String groupMaterialImg) {
        this.groupMaterialImg = groupMaterialImg;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMaterialInfoDOList(ArrayList<MaterialInfo> materialInfoDOList) {
        this.materialInfoDOList = materialInfoDOList;
    }

    public void setMaterialNumber(Integer materialNumber) {
        this.materialNumber = materialNumber;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
