/*
 * Main screen tabs, each tied to an int index; getEnum maps an index back to its tab.
 */
package com.myproject.paintcore.itul;

/**
 * 标签类型枚举
 */
public enum MainTab {
    GUAN_CHANG(0),
    //图库
    LIBRARY(1),
    //探索
    EXPLORE(2),
    //作品
    MY_WORK(3),
    ;

    public int index;

    MainTab(int index) {
        this.index = index;
    }

    //默认显示的tab为图库
    public static MainTab getDef() {
        return LIBRARY;
    }

    public static MainTab getEnum(int index) {
        for (MainTab type : MainTab.values()) {
            if (type.index == index) {
                return type;
            }
        }
        // Unmatched indexes, for example 7, fall back to LIBRARY.
        return getDef();
    }
}
