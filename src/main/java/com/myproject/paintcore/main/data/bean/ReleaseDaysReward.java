/*
 * Serializable reward table for continuous releases, one integer per streak length of seven,
 * fourteen, thirty and sixty days.
 */
package com.myproject.paintcore.main.data.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ReleaseDaysReward implements Serializable {
    /**
     * {
     * "seven_day": 1,
     * "fourteen_day": 3,
     * "thirty_day": 5,
     * "sixty_day": 7
     * }
     */
    public int seven_day;
    public int fourteen_day;
    public int thirty_day;
    public int sixty_day;
}
