/*
 * Serializable progress for one festival id: done-group and done-item counts, a done-all flag, a
 * list of per-child counts and a list of finished source ids. The counts and the flag are stored
 * on their own and are not computed from the lists, so callers must keep them consistent.
 */
package com.myproject.paintcore.bean.festival;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class FestivalProgress implements Serializable {
    private int festivalsId;
    private int doneGroupCount;
    private int doneItemCount;
    /**
     * doneAll is only what setDoneAll last stored; nothing here compares the done counts against
     * childCounts.
     */
    private boolean doneAll;
    private ArrayList<Integer> childCounts;
    private ArrayList<Integer> doneSourceIds;

    public int getFestivalsId() {
        return festivalsId;
    }

    public void setFestivalsId(int festivalsId) {
        this.festivalsId = festivalsId;
    }

    public int getDoneGroupCount() {
        return doneGroupCount;
    }

    public void setDoneGroupCount(int doneGroupCount) {
        this.doneGroupCount = doneGroupCount;
    }

    public int getDoneItemCount() {
        return doneItemCount;
    }

    public void setDoneItemCount(int doneItemCount) {
        this.doneItemCount = doneItemCount;
    }

    public ArrayList<Integer> getDoneSourceIds() {
        return doneSourceIds;
    }

    /**
     * Replaces the whole list by reference; nothing here removes duplicate ids or checks them.
     */
    public void setDoneSourceIds(ArrayList<Integer> doneSourceIds) {
        this.doneSourceIds = doneSourceIds;
    }

    public ArrayList<Integer> getChildCounts() {
        return childCounts;
    }

    public void setChildCounts(ArrayList<Integer> childCounts) {
        this.childCounts = childCounts;
    }

    public boolean isDoneAll() {
        return doneAll;
    }

    public void setDoneAll(boolean doneAll) {
        this.doneAll = doneAll;
    }
}
