/*
 * Callback that receives percentage progress with a message, or an error status.
 */
package game.sdk.bridge;

public interface PurchaseCallback {
    void onProgress(int percent, String message);
    void onPurchaseError(String status);
}
