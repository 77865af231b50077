package com.myproject.paintcore.bean.achieve;

/**
 * Achievement progress in the older stored form: state, time and count of the first two steps.
 */
public class UserProgress {
    private int getState;
    private int getState2;
    private long completeTime;
    private long completeTime2;
    private int completedCount;
    private int completedCount2;

    public int getGetState() {
        return getState;
    }

    public int getGetState2() {
        return getState2;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public long getCompleteTime2() {
        return completeTime2;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    public int getCompletedCount2() {
        return completedCount2;
    }
}
