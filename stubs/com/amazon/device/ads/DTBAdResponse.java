// Stands in for Amazon Publisher Services' com.amazon.device.ads.DTBAdResponse. Bid requests never
// succeed here, so no response is ever made.
package com.amazon.device.ads;

public class DTBAdResponse {
    DTBAdResponse() {
    }

    public String getCrid() {
        return null;
    }
}
