package com.myproject.paintcore.model;

/**
 * One colouring area of a picture as listed in its position JSON: its id, its colour as
 * [r, g, b, a], that colour as an ARGB int and the index of the group it belongs to.
 */
public class AreaInfo {
    public int identify;
    public int[] areaColor;
    public int areaColorARGB;
    public int groupId;

    public int getIdentify() {
        return identify;
    }

    public int getAreaColorARGB() {
        return areaColorARGB;
    }

    public void setAreaColorARGB(int areaColorARGB) {
        this.areaColorARGB = areaColorARGB;
    }
}
