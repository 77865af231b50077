/*
 * Bean for a response carrying a code string, a message and a list of StoryItem objects; the list
 * is stored and returned by reference and is null until set.
 */
package com.myproject.paintcore.bean.story;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class StoryListResponse implements Serializable {

    private String code;
    private String msg;
    private ArrayList<StoryItem> materialStories;

    public String getCode() {
        return code;
    }

    public ArrayList<StoryItem> getMaterialStories() {
        return materialStories;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Keeps the passed list itself without copying it.
     */
    public void setMaterialStories(ArrayList<StoryItem> materialStories) {
        this.materialStories = materialStories;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


}
