/*
 * Callback for one action's success, failure, cancel, purchase and payment outcomes.
 */
package game.sdk.bridge;

public interface ActionListener {
    void onSuccess(String result);

    void onFailure(String error);

    void onCancel();

    void onPurchased(String result);

    void onPaid(String userInfo);
}
