/*
 * Serializable tool entry with name, icon and path strings, a selection flag and unlock settings.
 */
package com.myproject.paintcore.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ToolItem implements Serializable {
    public String name;
    public String icon;
    public String path;
    public boolean selected;
    public int unlockModel = 0;
    public int unlockNumber = 0;
}
