package com.myproject.paintcore.model.achievement;

import com.myproject.paintcore.model.achieve.AchieveStep;

import java.util.ArrayList;

/**
 * One achievement as configured in chenjiu/chenjiu.json: its id name, the name of its string
 * resources, the kind of event that advances it and its steps in order.
 */
public class AchieveTask {
    private String name;
    private String resStringName;
    private String completeType;
    private ArrayList<AchieveStep> list;

    public String getName() {
        return name;
    }

    public String getResStringName() {
        return resStringName;
    }

    public String getCompleteType() {
        return completeType;
    }

    public ArrayList<AchieveStep> getList() {
        return list;
    }
}
