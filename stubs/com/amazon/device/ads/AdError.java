// Stands in for Amazon Publisher Services' com.amazon.device.ads.AdError: why a bid request failed.
package com.amazon.device.ads;

public class AdError {
    AdError() {
    }
}
