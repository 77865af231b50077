/*
 * Serializable pair of a url and its fullurl form.
 */
package com.myproject.paintcore.main.data.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class UrlInfo implements Serializable {

    public String url;
    public String fullurl;
}
