/*
 * Holds, through plain getters and setters, the player's record for one achievement step: gname,
 * leve, the completed total count, the reward state getState and completeTime. It has no logic, so
 * every rule about when the state moves from 0 to 1 to 2 lives in the code that calls the setters.
 */
package com.myproject.paintcore.model.achievement;

/**
 * The player's state of one achievement step. getState is 0 (not reached), 1 (reached) or 2
 * (reward taken).
 */
public class AchieveLevel {
    private String gname;
    private int leve;
    private int completeTotalCount;
    private int getState;
    private long completeTime;

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public int getLeve() {
        return leve;
    }

    public void setLeve(int leve) {
        this.leve = leve;
    }

    public int getCompleteTotalCount() {
        return completeTotalCount;
    }

    public void setCompleteTotalCount(int completeTotalCount) {
        this.completeTotalCount = completeTotalCount;
    }

    public int getGetState() {
        return getState;
    }

    public void setGetState(int getState) {
        this.getState = getState;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }
}
