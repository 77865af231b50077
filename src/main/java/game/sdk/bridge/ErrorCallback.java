/*
 * Callback that reports either a string result or a numeric error code with a message.
 */
package game.sdk.bridge;

public interface ErrorCallback {
    void onSuccess(String result);
    void onError(int code, String message);
}
