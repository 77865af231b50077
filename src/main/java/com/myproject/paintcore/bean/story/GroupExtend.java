/*
 * Holds a group's extended details as a bean whose object-typed parts are four nested classes with
 * public fields and no accessors. The outer class exposes getters and setters, while the nested
 * objects are read and written through their fields directly. Any of the nested references may be
 * null until it is set.
 */
package com.myproject.paintcore.bean.story;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class GroupExtend implements Serializable {

    private Author author;
    private String bgColor;
    private Chuanguang chuanguang;
    private Frame frame;
    private String introduction;
    private Juqing juqing;
    private int sort;

    public Author getAuthor() {
        return author;
    }

    public String getBgColor() {
        return bgColor;
    }

    public Chuanguang getChuanguang() {
        return chuanguang;
    }

    public Frame getFrame() {
        return frame;
    }

    public String getIntroduction() {
        return introduction;
    }

    public Juqing getJuqing() {
        return juqing;
    }

    public int getSort() {
        return sort;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setChuanguang(Chuanguang chuanguang) {
        this.chuanguang = chuanguang;
    }

    public void setFrame(Frame frame) {
        this.frame = frame;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setJuqing(Juqing juqing) {
        this.juqing = juqing;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Each nested class implements Serializable itself. Without that, serializing a GroupExtend
     * whose reference to that class is non-null would throw NotSerializableException.
     */
    public static class Author implements Serializable {
        public String authorDes;
        public String authorDesRId;
        public String authorName;
        public String authorSlogan;
        public String headIcon1;
        public String headIcon2;
        public String headUrl1;
        public String headUrl2;
    }

    public static class Chuanguang implements Serializable {
        public int nandu;
        public int rewardDiam;
    }

    public static class Frame implements Serializable {
        public String name;
    }

    public static class Juqing implements Serializable {
        public String des;
        public String desRId;
        public String label;
        /**
         * Uses the same StoryPage type as StoryItem's page list. The field holds the list itself,
         * so every holder of the reference shares it and can change it.
         */
        public ArrayList<StoryPage> pages;
    }

}
