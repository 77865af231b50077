package com.myproject.paintcore.entity;

import java.util.ArrayList;

/**
 * User data in the form stored by older versions (pictures as server materials); converted to
 * UserPaintData on load.
 */
public class LegacyUserData {
    public int tipCount;
    public int autoPaintCount;
    public ArrayList<ServerMaterial> donePaintIds;
    public ArrayList<ServerMaterial> ingPaintIds;
}
