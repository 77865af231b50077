/*
 * Bean for one page holding an index, a title, a background color and a list of content strings;
 * it is the element type of the page lists in StoryItem and GroupExtend.Juqing.
 */
package com.myproject.paintcore.bean.story;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class StoryPage implements Serializable {
    private String bgColor;
    /**
     * getContents hands out this list itself, so edits through it change the page, and it is null
     * until set.
     */
    private ArrayList<String> contents;
    private int index;
    private String title;

    public String getBgColor() {
        return bgColor;
    }

    public ArrayList<String> getContents() {
        return contents;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setContents(ArrayList<String> contents) {
        this.contents = contents;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
