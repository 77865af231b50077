/*
 * Serializable record tying a colouring job's progress value to the cover, progress, resource,
 * line-art SVG and zip parent locations it uses. Objects are filled either by the all-arguments
 * constructor or by the empty constructor plus setters, and every accessor reads or writes one
 * field without validation.
 */
package com.myproject.paintcore.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class PaintFileInfo implements Serializable {
    public String coverUrl;
    public double progress;  //填色进度
    public String progressPath; //进度数据保存的位置
    public String orgPath; //资源数据保存的位置
    public String lineSvgPath;    //线稿Svg地址
    public String zipResParentPath;

    /**
     * Leaves every String field null and progress at 0.0 until the setters run.
     */
    public PaintFileInfo() {
    }

    /**
     * All five location arguments are Strings, so passing them in the wrong order still compiles
     * and silently stores paths in the wrong fields; keep the order coverUrl, progress,
     * progressPath, orgPath, lineSvgPath, zipResParentPath.
     */
    public PaintFileInfo(String coverUrl, double progress, String progressPath,  String orgPath,  String lineSvgPath,String zipResParentPath) {
        this.coverUrl = coverUrl;
        this.progress = progress;
        this.progressPath = progressPath;
        this.orgPath = orgPath;
        this.lineSvgPath = lineSvgPath;
        this.zipResParentPath = zipResParentPath;
    }


    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }


    public String getLineSvgPath() {
        return lineSvgPath;
    }

    public void setLineSvgPath(String lineSvgPath) {
        this.lineSvgPath = lineSvgPath;
    }

    public String getOrgPath() {
        return orgPath;
    }

    public void setOrgPath(String orgPath) {
        this.orgPath = orgPath;
    }

    public double getProgress() {
        return progress;
    }

    /**
     * No range check, so any double, including negative or NaN, is stored as given.
     */
    public void setProgress(double progress) {
        this.progress = progress;
    }

    public String getProgressPath() {
        return progressPath;
    }

    public void setProgressPath(String progressPath) {
        this.progressPath = progressPath;
    }


    public String getZipResParentPath() {
        return zipResParentPath;
    }

    public void setZipResParentPath(String zipResParentPath) {
        this.zipResParentPath = zipResParentPath;
    }



}
