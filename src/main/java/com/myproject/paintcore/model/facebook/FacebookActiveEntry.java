package com.myproject.paintcore.model.facebook;

import androidx.annotation.Keep;

import com.myproject.paintcore.bean.facebook.FacebookItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One Facebook activity of the online FBActiveFreshJson list: its time window (text read by
 * DateUtils.parseDate; empty means no limit) and its Facebook items.
 */
@Keep
public class FacebookActiveEntry implements Serializable {
    private String startTime;
    private String endTime;
    private ArrayList<FacebookItem> deep;

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public ArrayList<FacebookItem> getDeep() {
        return deep;
    }
}
