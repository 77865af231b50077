/*
 * Serializable festival group with id, name, content text, index and a MaterialInfo list. A second
 * MaterialInfo list is transient, so it only exists in memory and is lost when the object goes
 * through Java serialization.
 */
package com.myproject.paintcore.bean.festival;

import androidx.annotation.Keep;

import com.miribex.tada.material.MaterialInfo;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class FestivalGroup implements Serializable {
    private int groupId;
    private String groupName;
    private String groupContent;
    /**
     * groupIndex is stored separately from groupId; neither is derived from the other.
     */
    private int groupIndex;
    private ArrayList<MaterialInfo> sources;
    /**
     * Because this field is transient, Java deserialization leaves it null, and it must be set
     * again with setSourcesNew after the object is restored.
     */
    private transient ArrayList<MaterialInfo> sourcesNew;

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

    public String getGroupContent() {
        return groupContent;
    }

    public void setGroupContent(String groupContent) {
        this.groupContent = groupContent;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public ArrayList<MaterialInfo> getSources() {
        return sources;
    }

    public void setSources(ArrayList<MaterialInfo> sources) {
        this.sources = sources;
    }

    public ArrayList<MaterialInfo> getSourcesNew() {
        return sourcesNew;
    }

    public void setSourcesNew(ArrayList<MaterialInfo> sourcesNew) {
        this.sourcesNew = sourcesNew;
    }

}
