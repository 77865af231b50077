/*
 * Serializable response with code, msg and a data object whose list holds LanleZoChildGroup
 * sub-category entries.
 */
package com.miribex.tada.material;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class ExploreResponse implements Serializable {

    public String code;
    public String msg;

    public ExploreOutData data;

    @Keep
    public static class ExploreOutData implements Serializable {
        // 子分類
        public ArrayList<LanleZoChildGroup> lanleZoChildrenGroupDTOList;
    }
}
