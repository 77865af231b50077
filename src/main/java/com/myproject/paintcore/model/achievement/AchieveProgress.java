/*
 * Holds, through plain getters and setters, the player's standing in one achievement: its name,
 * one AchieveLevel per step, curIngIndex, curCompleteCount and the completeAll flag. It has no
 * logic of its own.
 */
package com.myproject.paintcore.model.achievement;

import java.util.ArrayList;

/**
 * The player's progress in one achievement (matched to its AchieveTask by name).
 */
public class AchieveProgress {
    private String name;
    /**
     * setList stores the caller's list itself and getList returns that same object, so edits made
     * through either reference change this record.
     */
    private ArrayList<AchieveLevel> list;
    private int curIngIndex;
    private int curCompleteCount;
    private boolean completeAll;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<AchieveLevel> getList() {
        return list;
    }

    public void setList(ArrayList<AchieveLevel> list) {
        this.list = list;
    }

    public int getCurIngIndex() {
        return curIngIndex;
    }

    public void setCurIngIndex(int curIngIndex) {
        this.curIngIndex = curIngIndex;
    }

    public int getCurCompleteCount() {
        return curCompleteCount;
    }

    public void setCurCompleteCount(int curCompleteCount) {
        this.curCompleteCount = curCompleteCount;
    }

    public boolean isCompleteAll() {
        return completeAll;
    }

    public void setCompleteAll(boolean completeAll) {
        this.completeAll = completeAll;
    }
}
