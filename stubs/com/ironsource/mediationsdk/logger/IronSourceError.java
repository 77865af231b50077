// Stands in for ironSource's com.ironsource.mediationsdk.logger.IronSourceError: why a load or show
// failed.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    /** Code a load answers with when there is no ad to fill it. */
    public static final int ERROR_CODE_NO_ADS_TO_SHOW = 509;

    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
