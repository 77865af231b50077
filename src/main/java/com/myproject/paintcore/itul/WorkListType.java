/*
 * Work list categories with indexes 0 to 2; getDef returns CREATING.
 */
package com.myproject.paintcore.itul;

/**
 * 作品列表类型枚举
 */
public enum WorkListType {
    //创作中
    CREATING(0),
    //已完成
    FINISHED(1),
    //收藏
    FAVORITES(2);

    public int index;

    WorkListType(int index) {
        this.index = index;
    }

    public static WorkListType getDef() {
        return CREATING;
    }
}
