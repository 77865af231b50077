/*
 * Serializable notification page: the total notification count and the NotificationItem entries
 * returned in list.
 */
package com.myproject.paintcore.main.data.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class NotificationList implements Serializable {

    /**
     * "total": 3,
     * 		"list": [
     */

    public int total;//消息列表总数
    public ArrayList<NotificationItem> list;

}
