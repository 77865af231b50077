// Stands in for FIVE (LINE Ads) com.five_corp.ad.FiveAdNative, a native ad. No ad is ever loaded here,
// so none is ever made.
package com.five_corp.ad;

public class FiveAdNative {
    FiveAdNative() {
    }
}
