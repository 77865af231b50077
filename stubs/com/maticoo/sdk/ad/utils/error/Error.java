// Stands in for Maticoo's com.maticoo.sdk.ad.utils.error.Error: why an ad failed to load or show.
package com.maticoo.sdk.ad.utils.error;

public class Error {
    /** Code the stand-in's loads answer with: no ad to fill the request. */
    public static final int CODE_NO_FILL = 204;

    private final int code;
    private final String message;

    public Error(int code, String message) {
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
