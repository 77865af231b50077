package com.myproject.paintcore.model.achieve;

/**
 * One step of an achievement: the count to reach and the reward for reaching it.
 */
public class AchieveStep {
    private String groupName;
    private int completeCount;
    private int awardCount;
    private int awardDiamCount;

    public String getGroupName() {
        return groupName;
    }

    public int getCompleteCount() {
        return completeCount;
    }

    public int getAwardCount() {
        return awardCount;
    }

    public int getAwardDiamCount() {
        return awardDiamCount;
    }
}
