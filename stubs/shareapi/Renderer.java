package shareapi;

/**
 * Stands in for TikTok OpenSDK's share response.
 */
public class Renderer {
    public int errorCode;
    public int subErrorCode;
    public String errorMsg;

    public int getErrorCode() {
        return errorCode;
    }

    public int getSubErrorCode() {
        return subErrorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
