/*
 * Callback interface reporting either a resulting path on success or an error message.
 */
package app.listener;

public interface PathCallback {
    void onSuccess(String path);
    void onError(String error);
}
