/*
 * Callback for an order's start, its per-product result, and its failure.
 */
package game.sdk.bridge;

public interface OrderCallback {
    void onStart(String orderInfo);

    void onOrderResult(String productId, String result);

    void onFail(String reason);
}
