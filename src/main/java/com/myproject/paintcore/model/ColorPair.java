/*
 * Serializable pair of integer colors: a mask color and a draw color.
 */
package com.myproject.paintcore.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ColorPair implements Serializable {

    public int maskColor;
    public int drawColor;

}
