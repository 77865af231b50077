// Stands in for Bigo Ads' sg.bigo.ads.api.AdError: the error a load or show answers with.
package sg.bigo.ads.api;

public class AdError {
    /** Code the stand-in's loads answer with: no ad to fill the request. */
    public static final int ERROR_CODE_NO_FILL = 1001;

    private final int code;
    private final String message;

    public AdError(int code, String message) {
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
