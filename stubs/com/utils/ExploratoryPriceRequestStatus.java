// Stands in for the ad mediation core of the maker's platform SDK: where an exploratory-price interstitial
// controller (ad.interstitial) stands with its requests: none running (DEFAULT), a request round running or
// scheduled (REQUEST), or an ad loaded (REQUEST_SUCCESS).
package com.utils;

public enum ExploratoryPriceRequestStatus {
    DEFAULT, REQUEST, REQUEST_SUCCESS
}
