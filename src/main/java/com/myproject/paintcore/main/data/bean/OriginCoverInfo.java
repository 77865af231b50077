/*
 * Serializable pair of an original cover image address and its task id.
 */
package com.myproject.paintcore.main.data.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class OriginCoverInfo implements Serializable {
    public String origin_cover_img;
    public int task_id;
}
