/*
 * Serializable holder for the number of unread messages.
 */
package com.myproject.paintcore.main.data.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 消息中没读数量
 */
@Keep
public class UnreadCount implements Serializable {
    public int un_read_num;
}
