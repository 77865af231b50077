/*
 * Callback that delivers a subscription query's product, order, status code and message.
 */
package game.sdk.bridge;

public interface SubscriptionCallback {
    void onSubscriptionResult(String productId, String orderId, int status, String message);
}
