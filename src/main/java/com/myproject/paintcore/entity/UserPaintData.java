package com.myproject.paintcore.entity;

import com.miribex.tada.material.MaterialInfo;

import java.util.ArrayList;

/**
 * A player's colouring data: hint and auto-paint counts and the pictures in progress, done and
 * collected (newest first).
 */
public class UserPaintData {
    public int tipCount;
    public int autoPaintCount;
    public ArrayList<MaterialInfo> ingPaintIds;
    public ArrayList<MaterialInfo> donePaintIds;
    public ArrayList<MaterialInfo> collectPaintIds;

    public int getTipCount() {
        return tipCount;
    }

    public void setTipCount(int tipCount) {
        this.tipCount = tipCount;
    }

    public int getAutoPaintCount() {
        return autoPaintCount;
    }

    public void setAutoPaintCount(int autoPaintCount) {
        this.autoPaintCount = autoPaintCount;
    }
}
