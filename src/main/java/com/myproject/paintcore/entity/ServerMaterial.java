package com.myproject.paintcore.entity;

/**
 * A picture as the catalogue server describes it; flags are 0/1 ints.
 */
public class ServerMaterial {
    public int id;
    public int dailyId;
    public int sort;
    public String materialName;
    public String property;
    public String smallImg;
    public String source;
    public int unlockDiamond;
    public int isAdsUnlock;
    public int isWallpaper;
    public int isDiamondManhe;
    public String label;

    public int isDiamondManhe() {
        return isDiamondManhe;
    }

    public String getLabel() {
        return label;
    }
}
