/*
 * Generic two-outcome callback: an error code with message, or a typed result.
 */
package app.network2;

public interface ResultCallback<T> {
    void onError(int code, String msg);

    void onResult(T t);
}
