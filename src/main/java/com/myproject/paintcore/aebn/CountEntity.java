package com.myproject.paintcore.aebn;

/**
 * A reward of count items of one type: 0 tips, any other type auto paint.
 */
public class CountEntity {
    private final int type;
    private int count;

    public CountEntity(int type, int count) {
        this.type = type;
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
