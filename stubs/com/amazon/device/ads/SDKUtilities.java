// Stands in for Amazon Publisher Services' com.amazon.device.ads.SDKUtilities: reads the price point and
// bid info of a bid response. No response is ever made here, so both are empty.
package com.amazon.device.ads;

public class SDKUtilities {
    public static String getPricePoint(DTBAdResponse response) {
        return "";
    }

    public static String getBidInfo(DTBAdResponse response) {
        return "";
    }
}
