package com.myproject.paintcore.model;

/**
 * One number drawn on the picture: its centre (x, y) and radius r as fractions of the picture
 * width and height, and the number shown (group index + 1).
 */
public class NumberMarker {
    public float x;
    public float y;
    public float r;
    public int number;

    public NumberMarker(float x, float y, float r, int number) {
        this.x = x;
        this.y = y;
        this.r = r;
        this.number = number;
    }
}
