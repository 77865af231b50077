/*
 * Serializable titled section that holds a list of FestivalGroup, read and replaced by reference
 * through its accessors.
 */
package com.myproject.paintcore.bean.festival;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class FestivalSection implements Serializable {
    private String title;
    private ArrayList<FestivalGroup> groups;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<FestivalGroup> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<FestivalGroup> groups) {
        this.groups = groups;
    }
}
