// Stands in for the maker's platform SDK class com.common.ad.PayManagerTemplate (billing). It answers
// unpaid: an order ends as failed (through the "payFailedCallback" the game registered), a subscription
// query finds none, restore finds nothing, there are no unfinished orders and no product details. Only a
// test's own call (setPurchasedForTest) makes restore find a purchase.
package com.common.ad;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.core.SessionStore;
import game.sdk.bridge.OrderCallback;
import game.sdk.bridge.SubscriptionCallback;

import java.util.HashMap;
import java.util.Map;

public class PayManagerTemplate {
    private static final String TAG = "COM-PayManagerTemplate";

    private static PayManagerTemplate instance;

    /**
     * productId -> orderId of purchases the store knows; empty unless a test sets one.
     */
    private static final Map<String, String> purchases = new HashMap<>();

    public static PayManagerTemplate getInstance() {
        if (instance == null) {
            synchronized (PayManagerTemplate.class) {
                if (instance == null) {
                    instance = new PayManagerTemplate();
                }
            }
        }
        return instance;
    }

    /**
     * For tests only: makes the store know a purchase of productId under orderId; a null orderId
     * forgets it again.
     */
    public static void setPurchasedForTest(String productId, String orderId) {
        purchases.put(productId, orderId);
    }

    public static boolean isSupportPayStatic() {
        return true;
    }

    /**
     * The order of the purchased product, or "" when the store knows no purchase of it.
     */
    public static String restoreProductStatic(String productId) {
        String orderId = purchases.get(productId);
        return orderId != null ? orderId : "";
    }

    /**
     * Nothing can be paid here: the order fails. The game registers its callbacks right after this
     * call, so the answer comes later on the main thread, as the store would give it.
     */
    public static void newOrderInfoByGameStatic(final String productId, String description) {
        Log.d(TAG, "newOrder " + productId + " (" + description + ") -> not paid");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OrderCallback failed = SessionStore.getInstance().take("payFailedCallback");
                SessionStore.getInstance().remove("startNewOrderCallback");
                SessionStore.getInstance().remove("platSucceedCallback");
                if (failed != null) {
                    failed.onFail("billing unavailable: " + productId);
                }
            }
        });
    }

    /**
     * No subscription is active: status 0, no order and no expiry.
     */
    public static void getSubscriptionResultStatic(final String productId, String extra) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SubscriptionCallback callback = SessionStore.getInstance().take("getSubscriptionResultCallBack");
                if (callback != null) {
                    callback.onSubscriptionResult(productId, "", 0, "");
                }
            }
        });
    }

    /**
     * Product details as JSON; the store gives none here, so "".
     */
    public static String getProductInfoStatic(String productId) {
        return "";
    }

    /**
     * Unfinished orders as "orderId:productId:...", comma separated; there are none.
     */
    public static String getAllUnFinishOrderIDStatic() {
        return "";
    }

    public static void getFailedOrdersByPlatStatic() {
        Log.d(TAG, "getFailedOrders -> none");
    }

    public static void getFixOrdersByPlatStatic() {
        Log.d(TAG, "getFixOrders -> none");
    }

    public static void buySuccessCallBackFormUserStatic(String orderId) {
        Log.d(TAG, "buySuccess confirmed by the game: " + orderId);
    }
}
