package com.myproject.paintcore.model;

/**
 * One colouring area of a picture as listed in its position JSON: its id, its colour as
 * [r, g, b, a], that colour as an ARGB int, the index of the group it belongs to, its box (x, y, w, h)
 * and its finished colour originColor [r, g, b, a].
 */
public class AreaInfo {
    public int identify;
    public int[] areaColor;
    public int areaColorARGB;
    public int groupId;
    /** Corners (left, top, right, bottom) of the Zy fill ripple, read against w and h. */
    public int lx, ly, rx, ry;
    public int x;
    public int y;
    public int w;
    public int h;
    public int[] originColor;
    /** Centre and radius of the area's number circle, in the same pixels as x and y. */
    public int outX, outY, outRadius;

    public int getIdentify() {
        return identify;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public int getOutX() {
        return outX;
    }

    public int getOutY() {
        return outY;
    }

    public int getOutRadius() {
        return outRadius;
    }

    public int[] getAreaColor() {
        return areaColor;
    }

    public int[] getOriginColor() {
        return originColor;
    }

    public int getAreaColorARGB() {
        return areaColorARGB;
    }

    public void setAreaColorARGB(int areaColorARGB) {
        this.areaColorARGB = areaColorARGB;
    }
}
