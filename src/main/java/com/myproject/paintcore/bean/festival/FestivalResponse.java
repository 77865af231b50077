/*
 * Serializable reply wrapping a String code, a message and a list of FestivalItem. Plain accessors
 * expose each field.
 */
package com.myproject.paintcore.bean.festival;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class FestivalResponse implements Serializable {
    /**
     * Code is a String, so comparing it needs equals rather than ==.
     */
    private String code;
    private String msg;
    private ArrayList<FestivalItem> festivalList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Stays null until setFestivalList runs, so check it before iterating.
     */
    public ArrayList<FestivalItem> getFestivalList() {
        return festivalList;
    }

    public void setFestivalList(ArrayList<FestivalItem> festivalList) {
        this.festivalList = festivalList;
    }
}
