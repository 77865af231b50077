/*
 * Serializable description of one festival entry: id, name, date text, zip URL, version number, a
 * list of Integer counts and a cover URL. Every accessor reads or writes its field directly.
 */
package com.myproject.paintcore.bean.festival;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class FestivalItem implements Serializable {
    private int festivalsId;
    private String name;
    /**
     * The date is kept as an unparsed String, so any format checks or comparisons happen in the
     * calling code.
     */
    private String festivalsDate;
    private String zipUrl;
    /**
     * A float version means comparing values with == can fail because of rounding; ordering
     * comparisons with < and > work as usual.
     */
    private float version;
    private ArrayList<Integer> childCount;

    private String coverUrl;

    public int getFestivalsId() {
        return festivalsId;
    }

    public void setFestivalsId(int festivalsId) {
        this.festivalsId = festivalsId;
    }

    public String getFestivalsDate() {
        return festivalsDate;
    }

    public void setFestivalsDate(String festivalsDate) {
        this.festivalsDate = festivalsDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public float getVersion() {
        return version;
    }

    public void setVersion(float version) {
        this.version = version;
    }

    /**
     * Returns the list itself, which stays null until setChildCount is called.
     */
    public ArrayList<Integer> getChildCount() {
        return childCount;
    }

    public void setChildCount(ArrayList<Integer> childCount) {
        this.childCount = childCount;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
