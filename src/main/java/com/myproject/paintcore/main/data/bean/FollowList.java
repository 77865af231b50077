/*
 * Serializable page of followed users: the total count plus the UserInfo entries in list.
 */
package com.myproject.paintcore.main.data.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class FollowList implements Serializable {

    /**
     * "total": 3,
     * 		"list": []
     */

    public int total;
    public ArrayList<UserInfo> list;
}
