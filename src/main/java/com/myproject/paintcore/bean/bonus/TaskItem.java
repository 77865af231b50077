/*
 * Plain mutable bean describing one task by name, with a completion type and target count, a done
 * count, an int state, and a reward type and count. Every setter assigns directly, so nothing
 * keeps the done count within the target or keeps the counts non-negative.
 */
package com.myproject.paintcore.bean.bonus;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class TaskItem implements Serializable {

    private int completeCount;
    private String completeType;
    /**
     * The getter for this field is named getGetState and the setter setGetState, because the
     * get/set prefix is added to a field already called getState.
     */
    private int getState;
    private int hasDoneCount;
    private String name;
    private int rewardCount;
    private String rewardType;

    public int getCompleteCount() {
        return completeCount;
    }

    public String getCompleteType() {
        return completeType;
    }

    public int getGetState() {
        return getState;
    }

    public int getHasDoneCount() {
        return hasDoneCount;
    }

    public String getName() {
        return name;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public String getRewardType() {
        return rewardType;
    }

    public void setCompleteCount(int completeCount) {
        this.completeCount = completeCount;
    }

    public void setCompleteType(String completeType) {
        this.completeType = completeType;
    }

    public void setGetState(int getState) {
        this.getState = getState;
    }

    public void setHasDoneCount(int hasDoneCount) {
        this.hasDoneCount = hasDoneCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }
}
