/*
 * Holds app-wide state in public static fields that any caller can read or reassign; defaultState,
 * defaultStep, mediaTypeImage and both colours start with values, while the boxed numbers, list,
 * selection, timestamp and data source start as null.
 */
package app.media;

import android.graphics.Color;

import com.miribex.tada.material.MaterialInfo;

import app.feed2.FeedDataSource;

import java.util.ArrayList;

public class MediaConfig {

    public static int defaultState = 1;

    public static int defaultStep = 1;


    public static MaterialInfo selectedSource;

    public static String mediaTypeImage = "image";

    public static ArrayList<MaterialInfo>   sourceList;

    public static Integer redColor = Color.RED;
    public static Integer whiteColor = Color.WHITE;
    public static Long lastUpdateTime;


    public static Integer pageSize;
    public static Integer maxCount;
    public static Integer minCount;
    public static Integer retryLimit;

    public static FeedDataSource feedDataSource;
}
