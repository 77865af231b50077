package com.myproject.paintcore.bean.beautify;

/**
 * A decoration (flame/frame or decal) from the beautify lists. Image paths are asset URLs
 * ("file:///android_asset/...") or paths relative to the download folder. unlockType 0 is free;
 * other values name the unlock way (1 video, 2 VIP, 3 reward ...). A hidden item is shown only once
 * it was rewarded.
 */
public class BeautifyItem {
    private String uId;
    private String name;
    private String minPath;
    private String bigPath;
    private String bigPathWallpaper;
    private boolean adapterWallpaper;
    private int unlockType;
    private int unlockById;
    private boolean hid;
    private String postUrl;
    private transient boolean loading;

    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMinPath() {
        return minPath;
    }

    public void setMinPath(String minPath) {
        this.minPath = minPath;
    }

    public String getBigPath() {
        return bigPath;
    }

    public void setBigPath(String bigPath) {
        this.bigPath = bigPath;
    }

    public String getBigPathWallpaper() {
        return bigPathWallpaper;
    }

    public void setBigPathWallpaper(String bigPathWallpaper) {
        this.bigPathWallpaper = bigPathWallpaper;
    }

    public boolean isAdapterWallpaper() {
        return adapterWallpaper;
    }

    public void setAdapterWallpaper(boolean adapterWallpaper) {
        this.adapterWallpaper = adapterWallpaper;
    }

    public int getUnlockType() {
        return unlockType;
    }

    public void setUnlockType(int unlockType) {
        this.unlockType = unlockType;
    }

    public int getUnlockById() {
        return unlockById;
    }

    public void setUnlockById(int unlockById) {
        this.unlockById = unlockById;
    }

    public boolean isHid() {
        return hid;
    }

    public void setHid(boolean hid) {
        this.hid = hid;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
