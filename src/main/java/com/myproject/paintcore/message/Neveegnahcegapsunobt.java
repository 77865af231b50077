package com.myproject.paintcore.message;

/**
 * Asks the bonus page to open one of its tabs (0 daily tasks, 1 sign-in).
 */
public class Neveegnahcegapsunobt {
    public int index;

    public Neveegnahcegapsunobt(int index) {
        this.index = index;
    }
}
