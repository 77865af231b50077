/*
 * Serializable avatar entry with image address, id, unlock cost and unlock flag; the constructor
 * sets only avtar and isSelect, leaving the rest zero.
 */
package com.myproject.paintcore.main.data.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class AvatarItem implements Serializable {

    public String avtar; //头像
    public int id;
    public int score;//解锁头像，需要消耗的积分
    public int is_unlock;//1的时候已经解锁 0未解锁
    public boolean isSelect;//标记是否选中
    public AvatarItem(String avtar, boolean isSelect) {
        this.avtar = avtar;
        this.isSelect = isSelect;
    }
}
