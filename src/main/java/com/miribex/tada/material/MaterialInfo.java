/*
 * Serializable record for one material item, used in group lists and in material list responses.
 * Fields are public and mirrored by getters and setters. Only getUnlockType adds logic, so the
 * stored unlockType and the value read through the getter can differ.
 */
package com.miribex.tada.material;

import androidx.annotation.Keep;

import java.io.Serializable;

import app.bitmap.AppConfig;

@Keep
public class MaterialInfo implements Serializable {
    /**
     * Primitive int, so it defaults to 0 like the other int fields; zyGroupID is a boxed Integer
     * and can be null.
     */
    public int id;
    // 分類
    public String groupName;
    // 組內素材Label
    public String materialLabel;
    //名字
    public String materialName;
    public String cpMaterialName;
    public boolean isLocal;
    public String property;
    public String sourceImg;
    // 原圖
    public String aiSourceImg;
    public String sourceUrl;
    public String videoUrl;
    public int unlockType;
    public String hdlineUrl;
    public int unlockNumber;
    /**
     * This field has no getter or setter and is accessed only directly as a public field.
     */
    public Integer zyGroupID;
    public String author;
    public int isNew;
    public int pushDay;
    public int sort;
    public boolean isWallpaper;
    public boolean isDiamondBlindBox;
    /**
     * The field is festivalsId, while setFestivalsId names its parameter festivalId; both refer to
     * this value.
     */
    public int festivalsId;
    public int challengesId;
    public int dailyId;

    /**
     * The no-arg constructor leaves every field at its default of 0, false or null.
     */
    public MaterialInfo(){
    }

    /**
     * Sets only id; every other field keeps its default.
     */
    public MaterialInfo(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getMaterialLabel() {
        return materialLabel;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getProperty() {
        return property;
    }

    public String getSourceImg() {
        return sourceImg;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * setUnlockType and getUnlockType are not inverses: storing 3 reads back as 2 while AppConfig
     * reports false, and as 3 while it reports true. Values other than 3 pass through unchanged.
     * AppConfig is queried on every call, so the result follows its current answer.
     */
    public int getUnlockType() {
        // isNotHuaweiForeign 為 false 時，類型 3 改為 2
        if (unlockType == 3 && !AppConfig.isNotHuaweiForeign()){
            return 2;
        }
        return unlockType;
    }

    public String getHdlineUrl() {
        return hdlineUrl;
    }

    public int getUnlockNumber() {
        return unlockNumber;
    }

    public String getAuthor() {
        return author;
    }

    public int getIsNew() {
        return isNew;
    }

    public int getPushDay() {
        return pushDay;
    }

    public int getSort() {
        return sort;
    }

    public boolean isWallpaper() {
        return isWallpaper;
    }

    public boolean isDiamondBlindBox() {
        return isDiamondBlindBox;
    }

    public int getFestivalsId() {
        return festivalsId;
    }

    public String getCpMaterialName() {
        return cpMaterialName;
    }
    /*是否是固有的素材*/
    public boolean isLocal() {
        return isLocal;
    }

    public int getChallengesId() {
        return challengesId;
    }

    public int getDailyId() {
        return dailyId;
    }

    /*原始圖*/
    public String getAiSourceImg() {
        return aiSourceImg;
    }
    public void setAiSourceImg(String aiSourceImg) {
        this.aiSourceImg = aiSourceImg;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setMaterialLabel(String materialLabel) {
        this.materialLabel = materialLabel;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setSourceImg(String sourceImg) {
        this.sourceImg = sourceImg;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Stores the raw value with no mapping; the type 3 adjustment happens only when reading.
     */
    public void setUnlockType(int unlockType) {
        this.unlockType = unlockType;
    }

    public void setHdlineUrl(String hdlineUrl) {
        this.hdlineUrl = hdlineUrl;
    }

    public void setUnlockNumber(int unlockNumber) {
        this.unlockNumber = unlockNumber;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public void setPushDay(int pushDay) {
        this.pushDay = pushDay;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setWallpaper(boolean wallpaper) {
        isWallpaper = wallpaper;
    }

    public void setDiamondBlindBox(boolean diamondBlindBox) {
        isDiamondBlindBox = diamondBlindBox;
    }

    public void setFestivalsId(int festivalId) {
        this.festivalsId = festivalId;
    }

    public void setChallengesId(int challengesId) {
        this.challengesId = challengesId;
    }

    public void setDailyId(int dailyId) {
        this.dailyId = dailyId;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public void setCpMaterialName(String cpMaterialName) {
        this.cpMaterialName = cpMaterialName;
    }
}
