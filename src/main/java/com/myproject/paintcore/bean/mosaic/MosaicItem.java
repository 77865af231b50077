/*
 * Plain bean for one texture entry, filled field by field through setters with no checks. Every
 * String starts null and index starts 0 until set.
 */
package com.myproject.paintcore.bean.mosaic;

/**
 * One selectable texture of the mosaic, effect or outline lists (EffectStore, OutlineStore,
 * MosaicManager): its id, list position and asset paths.
 */
public class MosaicItem {
    private String uId;
    private String name;
    /**
     * The list position as the stores assign it; nothing here ties it to uId or keeps it unique.
     */
    private int index;
    private String logoPath;
    private String coverPath;
    private String coverMinPath;
    private String srcPath;

    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    /**
     * name and logoPath have setters but no getters here, so they are write-only in this class.
     */
    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getCoverMinPath() {
        return coverMinPath;
    }

    public void setCoverMinPath(String coverMinPath) {
        this.coverMinPath = coverMinPath;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }
}
