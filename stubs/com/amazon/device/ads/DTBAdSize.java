// Stands in for Amazon Publisher Services' com.amazon.device.ads.DTBAdSize: a slot size and its uuid.
package com.amazon.device.ads;

public class DTBAdSize {
    public DTBAdSize(int width, int height, String slotUuid) {
    }
}
