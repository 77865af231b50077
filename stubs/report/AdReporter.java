// Stands in for the maker's platform SDK ad event reporter (request success/failure, show, click of a
// mediated ad). No statistics backend here: events go to the ad log.
package report;

import logging.AdLogger;

public class AdReporter {
    private static final AdReporter instance = new AdReporter();

    public static AdReporter getInstance() {
        return instance;
    }

    public void reportRequestAdScucess(String placementId, String extra) {
        AdLogger.LogDByDebug("AdReporter request success " + placementId + " " + extra);
    }

    public void reportRequestAdError(String placementId, int code, String message, String extra) {
        AdLogger.LogDByDebug("AdReporter request error " + placementId + " " + code + " " + message + " " + extra);
    }

    public void reportShowAd(String placementId, String requestId, String extra) {
        AdLogger.LogDByDebug("AdReporter show " + placementId + " " + requestId + " " + extra);
    }

    public void reportClickAd(String placementId, String requestId, String extra) {
        AdLogger.LogDByDebug("AdReporter click " + placementId + " " + requestId + " " + extra);
    }
}
