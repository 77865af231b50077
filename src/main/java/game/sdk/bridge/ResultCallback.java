/*
 * Generic single-method callback that delivers one result of type T.
 */
package game.sdk.bridge;

public interface ResultCallback<T> {
    void onResult(T result);
}
