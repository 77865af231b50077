package com.myproject.paintcore.model;

/**
 * One colour group of the picture in the palette: its shown number (group index + 1), colour, how many
 * of its areas there are and how many are still unpainted, and whether it is the selected one.
 */
public class PlateItem {
    private int group;
    private Integer originColor;
    private int totalSize;
    private int unPaintSize;
    private boolean selected;
    private boolean gift;

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public Integer getOriginColor() {
        return originColor;
    }

    public void setOriginColor(Integer originColor) {
        this.originColor = originColor;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getUnPaintSize() {
        return unPaintSize;
    }

    public void setUnPaintSize(int unPaintSize) {
        this.unPaintSize = unPaintSize;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isGift() {
        return gift;
    }
}
