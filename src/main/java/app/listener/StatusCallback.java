/*
 * Callback interface receiving text messages and a completion signal that carries no data.
 */
package app.listener;

public interface StatusCallback {

    void onMessage(String message);

    void onComplete();

}
