// Stands in for FIVE (LINE Ads) com.five_corp.ad.NeedChildDirectedTreatment: the child-directed flag.
package com.five_corp.ad;

public enum NeedChildDirectedTreatment {
    TRUE,
    FALSE
}
