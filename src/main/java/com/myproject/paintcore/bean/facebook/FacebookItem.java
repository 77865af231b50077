package com.myproject.paintcore.bean.facebook;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * One Facebook item of an activity entry ("deep" list in the online FBActiveFreshJson), matched by
 * name against the accepted list in FacebookFriends.
 */
@Keep
public class FacebookItem implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
