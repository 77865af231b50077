/*
 * Holds the two sides of a share entry: the material, colour uid and name under the mine fields,
 * and a local path and name under the his fields. It has a no-argument constructor, and
 * VideoDiyFragment reads a list of these from JSON with Gson.
 */
package com.myproject.paintcore.creation.ui.share.model;

import androidx.annotation.Keep;

import com.miribex.tada.material.MaterialInfo;

import java.io.Serializable;

/**
 * 用于分享的图片、名字等信息
 */
@Keep
public class ShareItemData implements Serializable {
    public MaterialInfo mineSource;
    public String mineColorUid;
    public String mineName;

    public String hisLocalPath;
    public String hisName;

    public ShareItemData() {
    }

    public ShareItemData(MaterialInfo mineSource, String mineColorUid, String mineName, String hisLocalPath, String hisName) {
        this.mineSource = mineSource;
        this.mineColorUid = mineColorUid;
        this.mineName = mineName;
        this.hisLocalPath = hisLocalPath;
        this.hisName = hisName;
    }
}
