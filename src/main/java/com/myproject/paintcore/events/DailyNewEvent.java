package com.myproject.paintcore.events;

/**
 * Posted when the count of new daily pictures changes; the library shows it on the Daily tab's badge.
 */
public class DailyNewEvent {
    public int newCount;

    public DailyNewEvent(int newCount) {
        this.newCount = newCount;
    }
}
