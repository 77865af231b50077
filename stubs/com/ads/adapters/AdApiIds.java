// Stands in for the ad mediation core of the maker's platform SDK: maps a platform id to the ids the platform's
// own ad API serves it under ({platform id, API id}). The API serves each platform under its own id here.
package com.ads.adapters;

public class AdApiIds {
    public static int[] getApiIds(int platId) {
        return new int[]{platId, platId};
    }
}
