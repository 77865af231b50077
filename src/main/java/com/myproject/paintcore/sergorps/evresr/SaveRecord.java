/*
 * A serializable holder for one save request that SaveManager queues while the service is not
 * connected. action selects the call to replay. action_save_progress replays startTask with the
 * position, mask and path fields, and action_save_progress_now replays removeTask with only
 * paintId. @Keep stops code shrinking from removing or renaming the class.
 */
package com.myproject.paintcore.sergorps.evresr;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class SaveRecord implements Serializable {
    public String action;
    public int positionH;
    public int positionW;
    public int positionOutR;
    public int positionOutX;
    public int positionOutY;
    public String zipResParentPath;
    public int paintedMaskColor;
    public int paintedMaskColorsSize;
    public String paintId;
    /**
     * SaveManager sets this to true just before a replayed record's remote call. A record that is
     * already true is skipped on the next replay, so each record runs at most once.
     */
    public boolean isCompleted;

    /**
     * The fields are public and SaveManager writes most of them directly, so these accessors are
     * not the only way the state is read or changed.
     */
    public String getAction() {
        return action;
    }

    public String getPaintId() {
        return paintId;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public int getPaintedMaskColor() {
        return paintedMaskColor;
    }

    public int getPaintedMaskColorsSize() {
        return paintedMaskColorsSize;
    }

    public int getPositionH() {
        return positionH;
    }

    public int getPositionOutR() {
        return positionOutR;
    }

    public int getPositionOutX() {
        return positionOutX;
    }

    public int getPositionOutY() {
        return positionOutY;
    }

    public int getPositionW() {
        return positionW;
    }

    public String getZipResParentPath() {
        return zipResParentPath;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public void setPaintId(String paintId) {
        this.paintId = paintId;
    }

    public void setPaintedMaskColor(int paintedMaskColor) {
        this.paintedMaskColor = paintedMaskColor;
    }

    public void setPaintedMaskColorsSize(int paintedMaskColorsSize) {
        this.paintedMaskColorsSize = paintedMaskColorsSize;
    }

    public void setPositionH(int positionH) {
        this.positionH = positionH;
    }

    public void setPositionOutR(int positionOutR) {
        this.positionOutR = positionOutR;
    }

    public void setPositionOutX(int positionOutX) {
        this.positionOutX = positionOutX;
    }

    public void setPositionOutY(int positionOutY) {
        this.positionOutY = positionOutY;
    }

    public void setPositionW(int positionW) {
        this.positionW = positionW;
    }

    public void setZipResParentPath(String zipResParentPath) {
        this.zipResParentPath = zipResParentPath;
    }
}
