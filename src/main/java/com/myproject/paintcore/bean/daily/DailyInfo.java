/*
 * Plain bean pairing one daily picture with its calendar date and the month's display title, with
 * values stored as given and no range checks.
 */
package com.myproject.paintcore.bean.daily;

import com.miribex.tada.material.MaterialInfo;

/**
 * The daily picture with its date: day of month, month, year and the month's title.
 */
public class DailyInfo {

    private int day;
    private int month;
    private int year;
    private String monthStr;
    private MaterialInfo material;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * Month and year can be set but are not read back here, while day, monthStr and material have
     * getters.
     */
    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getMonthStr() {
        return monthStr;
    }

    public void setMonthStr(String monthStr) {
        this.monthStr = monthStr;
    }

    public MaterialInfo getMaterial() {
        return material;
    }

    public void setMaterial(MaterialInfo material) {
        this.material = material;
    }
}
