// Stands in for Maticoo's com.maticoo.sdk.ad.utils.AdSize: the size a native ad is asked in.
package com.maticoo.sdk.ad.utils;

public class AdSize {
    public AdSize(int width, int height) {
    }
}
