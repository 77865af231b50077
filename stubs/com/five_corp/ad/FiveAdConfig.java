// Stands in for FIVE (LINE Ads) com.five_corp.ad.FiveAdConfig: the settings the SDK is initialised with.
package com.five_corp.ad;

public class FiveAdConfig {
    public boolean isTest;
    public NeedChildDirectedTreatment needChildDirectedTreatment;

    public FiveAdConfig(String appId) {
    }
}
