/*
 * Serializable drawing-progress record for one material, holding its id, source id, draw count,
 * drawn flag, two timestamps and total play time.
 */
package com.myproject.paintcore.model;

import androidx.annotation.Keep;

import com.miribex.tada.material.MaterialInfo;

import java.io.Serializable;

@Keep
public class DrawRecord implements Serializable {
    /**
     * 唯一标识
     */
    public String id;

    public MaterialInfo materialEntity;

    public int sourceId;

    /**
     * 绘制次数
     */
    public int drawCount;

    /**
     * 是否绘制过
     */
    public boolean hadDrawed;
    /**
     * 创建时间
     */
    public long genaraTime;
    /**
     * 更新时间
     */
    public long updateTime;
    public int totalPlayTime;
}
