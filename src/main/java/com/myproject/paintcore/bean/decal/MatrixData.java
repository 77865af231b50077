/*
 * Serializable pair of a float array of matrix values and an int width and height, set and read
 * only through plain accessors.
 */
package com.myproject.paintcore.bean.decal;

import androidx.annotation.Keep;

import java.io.Serializable;

//使用的matrix相关属性和大小
@Keep
public class MatrixData implements Serializable {
    private float[] values;
    private int w;
    private int h;

    public float[] getValues() {
        return values;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    /**
     * Stores the caller's array reference, so later edits to that array show up here; its length
     * is not checked.
     */
    public void setValues(float[] values) {
        this.values = values;
    }

    public void setW(int w) {
        this.w = w;
    }

    public void setH(int h) {
        this.h = h;
    }
}
