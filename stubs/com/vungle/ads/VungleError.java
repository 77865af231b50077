// Stands in for the Vungle (Liftoff) SDK (com.vungle.ads.VungleError): why a load or play failed.
package com.vungle.ads;

public class VungleError {
    /** Vungle's code for "no ad served". */
    public static final int NO_SERVE = 10001;

    private final int code;
    private final String errorMessage;

    public VungleError(int code, String errorMessage) {
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
