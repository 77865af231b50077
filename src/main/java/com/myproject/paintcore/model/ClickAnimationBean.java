/*
 * Serializable data holder for a click animation: timing values, rect and center arrays, the
 * selected area and a color item.
 */
package com.myproject.paintcore.model;

import androidx.annotation.Keep;


import java.io.Serializable;

@Keep
public class ClickAnimationBean implements Serializable {

    public long startTime;
    public long endTime;
    public long duration;

    public float[] rect;

    public AreaInfo selectItemBean;
    public ColorGroupBean.ColorInfoItemBean colorStackItem;

    public double r;

    public float[] centerPoint;

}
