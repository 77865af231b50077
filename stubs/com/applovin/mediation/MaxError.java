// Stands in for the AppLovin MAX SDK (com.applovin.mediation.MaxError): why a load or show failed.
package com.applovin.mediation;

public class MaxError {
    /** MAX's code for "no fill". */
    public static final int NO_FILL = 204;

    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
