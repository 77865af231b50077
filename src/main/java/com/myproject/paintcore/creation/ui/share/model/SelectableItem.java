/*
 * Pairs a DrawRecord with its selection state and the position number it was given when selected.
 * It is Serializable so it can be passed in a Bundle, and @Keep stops code shrinking from renaming
 * or removing it.
 */
package com.myproject.paintcore.creation.ui.share.model;

import androidx.annotation.Keep;

import com.myproject.paintcore.model.DrawRecord;

import java.io.Serializable;

/**
 * 用于显示图片和被选中的序号
 */
@Keep
public class SelectableItem implements Serializable {
    public DrawRecord source;
    public boolean isSelected; // 是否被选中
    public int selectNumber;    // 被选中的序号

    public SelectableItem(DrawRecord source, boolean isSelected, int selectNumber) {
        this.source = source;
        this.isSelected = isSelected;
        this.selectNumber = selectNumber;
    }
}
