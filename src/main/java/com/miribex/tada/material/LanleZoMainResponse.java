/*
 * Serializable response with code, msg and a data object whose list holds LanleZoMainGroup
 * main-category entries.
 */
package com.miribex.tada.material;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class LanleZoMainResponse implements Serializable {

    public String code;
    public String msg;

    public LanleZoMainData data;

    @Keep
    public static class LanleZoMainData implements Serializable {
        // 主分類
        public ArrayList<LanleZoMainGroup> lanleZoMainGroupDTOList;
    }
}
