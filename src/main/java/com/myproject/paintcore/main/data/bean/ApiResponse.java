/*
 * Serializable response envelope: a numeric code plus msg, time and data held as strings.
 */
package com.myproject.paintcore.main.data.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ApiResponse implements Serializable {
    public int code;
    public String msg;
    public String time;
    public String data;
}
