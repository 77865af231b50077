// Stands in for FIVE (LINE Ads) com.five_corp.ad.FiveAdCustomLayout, a custom-layout ad. No ad is ever
// loaded here, so none is ever made.
package com.five_corp.ad;

public class FiveAdCustomLayout {
    FiveAdCustomLayout() {
    }
}
