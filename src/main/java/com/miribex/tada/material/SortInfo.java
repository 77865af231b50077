/*
 * Serializable holder of a single int sort value, 0 by default.
 */
package com.miribex.tada.material;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class SortInfo implements Serializable {
    public int sort;


}
