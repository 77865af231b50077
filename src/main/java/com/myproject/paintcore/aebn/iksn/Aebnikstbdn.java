/*
 * Holds one skin's settings as a plain mutable bean, and each value is stored through its setter
 * exactly as given, with no checks or conversion. The skin name and the My background can be read
 * back through getters, while the other image names and both colours are only written here.
 */
package com.myproject.paintcore.aebn.iksn;

/**
 * Skin config: the skin's name, the image file names of its backgrounds, explore entries and tab
 * icons (plain and selected), and the tab text colours.
 */
public class Aebnikstbdn {
    private String skinName;
    private String bgMy;
    private String expJianxuan;
    private String expManhe;
    private String expXiaoyuan;
    private String expZhuti;
    private String tabHome;
    private String tabExp;
    private String tabAct;
    private String tabMy;
    /**
     * Each Per field is the selected-state counterpart of the tab field above it with the same
     * prefix, so tabHomePer pairs with tabHome.
     */
    private String tabHomePer;
    private String tabExpPer;
    private String tabActPer;
    private String tabMyPer;
    /**
     * Both colours are plain ints that stay 0 until set, just as every String field stays null
     * until its setter runs.
     */
    private int tabColor;
    private int tabColorPer;

    public String getSkinName() {
        return skinName;
    }

    public void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    public String getBgMy() {
        return bgMy;
    }

    public void setBgMy(String bgMy) {
        this.bgMy = bgMy;
    }

    public void setExpJianxuan(String expJianxuan) {
        this.expJianxuan = expJianxuan;
    }

    public void setExpManhe(String expManhe) {
        this.expManhe = expManhe;
    }

    public void setExpXiaoyuan(String expXiaoyuan) {
        this.expXiaoyuan = expXiaoyuan;
    }

    public void setExpZhuti(String expZhuti) {
        this.expZhuti = expZhuti;
    }

    public void setTabHome(String tabHome) {
        this.tabHome = tabHome;
    }

    public void setTabExp(String tabExp) {
        this.tabExp = tabExp;
    }

    public void setTabAct(String tabAct) {
        this.tabAct = tabAct;
    }

    public void setTabMy(String tabMy) {
        this.tabMy = tabMy;
    }

    public void setTabHomePer(String tabHomePer) {
        this.tabHomePer = tabHomePer;
    }

    public void setTabExpPer(String tabExpPer) {
        this.tabExpPer = tabExpPer;
    }

    public void setTabActPer(String tabActPer) {
        this.tabActPer = tabActPer;
    }

    public void setTabMyPer(String tabMyPer) {
        this.tabMyPer = tabMyPer;
    }

    public void setTabColor(int tabColor) {
        this.tabColor = tabColor;
    }

    public void setTabColorPer(int tabColorPer) {
        this.tabColorPer = tabColorPer;
    }
}
