package com.myproject.paintcore.event;

/**
 * Asks the legacy main pager (gape.MainFragment) to show one of its pages (0 library, 1 explore,
 * 2 bonus, 3 my works).
 */
public class MainTabEvent {
    public int index;

    public MainTabEvent(int index) {
        this.index = index;
    }
}
