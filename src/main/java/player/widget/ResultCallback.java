/*
 * Generic callback that hands back an integer code with a typed result.
 */
package player.widget;

public interface ResultCallback<T> {
    void onResult(int code, T msg);
}
