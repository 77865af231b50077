/*
 * Serializable snapshot of one colouring session, holding which groups and items are painted or
 * still to paint, the progress value and several flags. Everything is public and also has paired
 * accessors, apart from reDraw and isContinue, which are reached only as fields. The list fields
 * start null and are replaced wholesale by their setters, so readers must handle null.
 */
package com.myproject.paintcore.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

//单次填色的数据记录
@Keep
public class PaintProgressRecord implements Serializable {

    public String paintId;                 //每一次填色活动的唯一Id
    public ArrayList<Integer> paintedGroupIds;    //已填色的部分的id列表
    public double progress;                        //进度
    public int nextPaintGroupId;                  //下一个要填色的group
    public ArrayList<Integer> nextPaintItemIds;   //下一个要填色的item列表
    public ArrayList<Integer> paintedItemIds;     //已填色的部分的item列表
    public ArrayList<Integer> unPaintGroupIds;    //未填色的部分的id列表
    /**
     * The four flags start false, and giftGroupId starts at -1 rather than 0, until a setter or
     * direct field write changes them.
     */
    public boolean gotGift = false;
    public boolean haveDraw = false;
    /**
     * reDraw and isContinue have no getter or setter, so code must read and write these public
     * fields directly.
     */
    public boolean reDraw = false;
    public boolean isContinue = false;
    public int giftGroupId = -1;

    public int getGiftGroupId() {
        return giftGroupId;
    }

    public int getNextPaintGroupId() {
        return nextPaintGroupId;
    }

    public void setNextPaintGroupId(int nextPaintGroupId) {
        this.nextPaintGroupId = nextPaintGroupId;
    }

    /**
     * Returns the live list, not a copy; adding to it changes this record.
     */
    public ArrayList<Integer> getNextPaintItemIds() {
        return nextPaintItemIds;
    }

    public void setNextPaintItemIds(ArrayList<Integer> nextPaintItemIds) {
        this.nextPaintItemIds = nextPaintItemIds;
    }

    public void setGiftGroupId(int giftGroupId) {
        this.giftGroupId = giftGroupId;
    }

    public boolean isGotGift() {
        return gotGift;
    }

    public void setGotGift(boolean gotGift) {
        this.gotGift = gotGift;
    }

    public boolean isHaveDraw() {
        return haveDraw;
    }

    public void setHaveDraw(boolean haveDraw) {

        this.haveDraw = haveDraw;
    }

    public String getPaintId() {
        return paintId;
    }

    public void setPaintId(String paintId) {
        this.paintId = paintId;
    }

    /**
     * Nothing here keeps paintedGroupIds and unPaintGroupIds disjoint or recomputes progress from
     * them; callers must update them together.
     */
    public ArrayList<Integer> getPaintedGroupIds() {
        return paintedGroupIds;
    }

    public void setPaintedGroupIds(ArrayList<Integer> paintedGroupIds) {
        this.paintedGroupIds = paintedGroupIds;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public ArrayList<Integer> getPaintedItemIds() {
        return paintedItemIds;
    }

    public void setPaintedItemIds(ArrayList<Integer> paintedItemIds) {
        this.paintedItemIds = paintedItemIds;
    }

    public ArrayList<Integer> getUnPaintGroupIds() {
        return unPaintGroupIds;
    }

    public void setUnPaintGroupIds(ArrayList<Integer> unPaintGroupIds) {
        this.unPaintGroupIds = unPaintGroupIds;
    }

}
