/*
 * Flattened bean for one story: text and image fields, several int counters, a material list and a
 * page list, all set and read through plain accessors with no checks. Many fields repeat
 * GroupExtend's nested data as top-level fields under the same names, such as the author texts and
 * head icons, nandu, rewardDiam, introduction and bgColor. Both lists are stored and returned by
 * reference, so a caller that edits a returned list changes this item.
 */
package com.myproject.paintcore.bean.story;

import androidx.annotation.Keep;

import com.miribex.tada.material.MaterialInfo;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class StoryItem implements Serializable {

    private String authorDes;
    private String authorName;
    private String authorSlogan;
    private String bgColor;
    /**
     * Primitive int fields default to 0 when never set, so a 0 here cannot be told apart from a
     * value that was never assigned.
     */
    private int count;
    private String flameName;
    private String headIcon1;
    private String headIcon2;
    private int id;
    private String introduction;
    private String juqingLabel;
    private String label;
    private int nandu;
    private int rewardDiam;
    private String smallImg;
    private int sort;
    private String storyName;
    private String property;
    private String subNumInfo;
    private String surfacePlot;
    private int diamondTotal;
    /**
     * This field is public as well as reachable through getSources and setSources, so code can
     * bypass the accessors; both paths reach the same field.
     */
    public ArrayList<MaterialInfo> sources;

    /**
     * The elements share the StoryPage type used by GroupExtend.Juqing.pages, so pages can move
     * between the two without conversion.
     */
    private ArrayList<StoryPage> storyPages;

    public String getAuthorDes() {
        return authorDes;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getAuthorSlogan() {
        return authorSlogan;
    }

    public String getBgColor() {
        return bgColor;
    }

    public int getCount() {
        return count;
    }

    public int getDiamondTotal() {
        return diamondTotal;
    }

    public String getFlameName() {
        return flameName;
    }

    /**
     * Returns null until setStoryPages is called, and afterward the very list instance that was
     * passed in.
     */
    public ArrayList<StoryPage> getStoryPages() {
        return storyPages;
    }

    public String getHeadIcon1() {
        return headIcon1;
    }

    public String getHeadIcon2() {
        return headIcon2;
    }

    public int getId() {
        return id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getJuqingLabel() {
        return juqingLabel;
    }

    public String getLabel() {
        return label;
    }

    public int getNandu() {
        return nandu;
    }

    public String getProperty() {
        return property;
    }

    public int getRewardDiam() {
        return rewardDiam;
    }

    public String getSmallImg() {
        return smallImg;
    }

    public int getSort() {
        return sort;
    }

    /**
     * Returns the public sources field, so the value seen here may have been set by a direct field
     * write rather than through setSources.
     */
    public ArrayList<MaterialInfo> getSources() {
        return sources;
    }

    public String getStoryName() {
        return storyName;
    }

    public String getSubNumInfo() {
        return subNumInfo;
    }

    public String getSurfacePlot() {
        return surfacePlot;
    }

    public void setAuthorDes(String authorDes) {
        this.authorDes = authorDes;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setAuthorSlogan(String authorSlogan) {
        this.authorSlogan = authorSlogan;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDiamondTotal(int diamondTotal) {
        this.diamondTotal = diamondTotal;
    }

    public void setFlameName(String flameName) {
        this.flameName = flameName;
    }

    /**
     * Stores the caller's list without copying, so later edits to that list show up in this item.
     */
    public void setStoryPages(ArrayList<StoryPage> storyPages) {
        this.storyPages = storyPages;
    }

    public void setHeadIcon1(String headIcon1) {
        this.headIcon1 = headIcon1;
    }

    public void setHeadIcon2(String headIcon2) {
        this.headIcon2 = headIcon2;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setJuqingLabel(String juqingLabel) {
        this.juqingLabel = juqingLabel;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setNandu(int nandu) {
        this.nandu = nandu;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setRewardDiam(int rewardDiam) {
        this.rewardDiam = rewardDiam;
    }

    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Assigns the same publicly visible field, replacing whatever a direct write put there.
     */
    public void setSources(ArrayList<MaterialInfo> sources) {
        this.sources = sources;
    }

    public void setStoryName(String storyName) {
        this.storyName = storyName;
    }

    public void setSubNumInfo(String subNumInfo) {
        this.subNumInfo = subNumInfo;
    }

    public void setSurfacePlot(String surfacePlot) {
        this.surfacePlot = surfacePlot;
    }
}
