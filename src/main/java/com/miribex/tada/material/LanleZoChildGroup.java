/*
 * Serializable sub-category record that nests a list of LanleZoMainGroup entries under the same
 * field name ExploreResponse uses.
 */
package com.miribex.tada.material;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class LanleZoChildGroup implements Serializable {

    public Integer id;
    public String extendJson;
    public String groupName;
    public Integer materialNumber;
    public String groupMaterialImg;
    public String groupLabel;
    public ArrayList<LanleZoMainGroup> lanleZoChildrenGroupDTOList;

}
