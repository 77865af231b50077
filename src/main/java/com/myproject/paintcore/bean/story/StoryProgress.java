/*
 * Bean recording state for one story id: two integer id lists, a list of rewarded names and a
 * boolean sub flag. All three lists are held and returned by reference with no copying, so callers
 * that add ids through a getter update this object directly.
 */
package com.myproject.paintcore.bean.story;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class StoryProgress implements Serializable {

    /**
     * Nothing keeps these lists free of duplicates or apart from each other, since an ArrayList
     * accepts the same id twice.
     */
    private ArrayList<Integer> doneSourceIds;
    private ArrayList<String> rewardedCoujiangNames;
    private int storyId;
    private boolean sub;
    private ArrayList<Integer> unlockedSourceIds;

    public ArrayList<Integer> getDoneSourceIds() {
        return doneSourceIds;
    }

    public ArrayList<String> getRewardedCoujiangNames() {
        return rewardedCoujiangNames;
    }

    public int getStoryId() {
        return storyId;
    }

    public ArrayList<Integer> getUnlockedSourceIds() {
        return unlockedSourceIds;
    }

    public boolean isSub() {
        return sub;
    }

    public void setDoneSourceIds(ArrayList<Integer> doneSourceIds) {
        this.doneSourceIds = doneSourceIds;
    }

    public void setRewardedCoujiangNames(ArrayList<String> rewardedCoujiangNames) {
        this.rewardedCoujiangNames = rewardedCoujiangNames;
    }

    public void setStoryId(int storyId) {
        this.storyId = storyId;
    }

    public void setSub(boolean sub) {
        this.sub = sub;
    }

    public void setUnlockedSourceIds(ArrayList<Integer> unlockedSourceIds) {
        this.unlockedSourceIds = unlockedSourceIds;
    }
}
