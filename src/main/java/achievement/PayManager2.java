/*
 * Coordinates in-app purchases, restores and localized prices for the two remove-ads products and
 * the other SKUs named in the product key, on top of SdkHelper and PayOrderManager. A purchase
 * stores a per-SKU result callback in callbacks and adds the SKU to the shared pendingOrders queue
 * before SdkHelper.startOrder runs. A restore adds both remove-ads SKUs to that queue and works
 * through it one SKU at a time: updatePurchaseStatus decides ownership, and finishPendingOrder
 * removes the SKU on the UI thread and schedules the next one a second later. When the queue is
 * empty, the restore listeners are told. Entitlements persist as "1"/"0" strings in MmkvStore, and
 * isAdsRemoved and isRemoveAds2Owned cache them in memory.
 */
package achievement;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.bitmap.MmkvStore;
import app.core.PayOrderManager;
import app.paint.debug.Logger2;
import com.dorratro.app.base.BaseApplication;
import com.google.gson.reflect.TypeToken;
import com.myproject.paintcore.model.ProductInfo;
import com.myproject.paintcore.event.RestoreResultEvent;
import com.myproject.paintcore.event.PayResultEvent;

import bus.AppEventBus;

import game.sdk.bridge.OrderCallback;
import game.sdk.bridge.SdkHelper;
import game.sdk.bridge.SubscriptionCallback;

import callback.Pair2;

import app.media.GsonHolder;

import toast.ToastHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PayManager2 {

    private static PayManager2 instance;

    /**
     * Ordered queue of SKUs awaiting resolution; the head is always the next one checked, and
     * purchases and restores share it.
     */
    private ArrayList<String> pendingOrders = new ArrayList<>();
    /**
     * Purchase result callback per SKU; it is removed when invoked, so each purchase reports at
     * most once.
     */
    private Map<String, Pair2<String, String>> callbacks = new HashMap<>();
    private Map<String, Pair2<String, String>> restoreCallbacks = new HashMap<>();
    /**
     * Non-empty while a restore is running; startRestore uses that as its busy flag.
     */
    private ArrayList<Pair2<String, String>> restoreListeners = new ArrayList<>();

    private PayManager2() {
    } 

    public static PayManager2 getInstance() {
        if (instance == null) {
            synchronized (PayManager2.class) {
                if (instance == null) {
                    instance = new PayManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Colon-joined list of the five SKUs; buildProductInfo and loadProductInfo take the same key,
     * so its order must match between them.
     */
    public String buildProductKey() {
        return removeAds1Sku + ":" + removeAds2Sku + ":" + PayManager.SKU_GEM1 + ":" + PayManager.SKU_STARTER_PACK + ":" + PayManager.SKU_GEM2;
    }

    /**
     * Each of the three report methods sends one analytics event with the SKU and a fixed
     * game_name value; only the event name differs.
     */
    public void reportPaySuccess(String sku) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("game_name", "1");
        map.put("sku", sku);
        SdkHelper.trackEvent("pay_success", map);
    }

    public void reportPayFail(String sku) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("game_name", "1");
        map.put("sku", sku);
        SdkHelper.trackEvent("pay_fail", map);
    }

    public void reportPayClick(String sku) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("game_name", "1");
        map.put("sku", sku);
        SdkHelper.trackEvent("pay_click", map);
    }

    public boolean hasPrices() {
        return !prices.isEmpty();
    }

    /**
     * Lazily filled cache from SKU to display price; getPrice fills it and hasPrices reads it.
     */
    public HashMap<String, String> prices = new HashMap<>();

    public String getPrice(String productId, String defaultPrice) {

        // An empty cache triggers a parse on every call, so a failed or empty load is retried next
        // time instead of being cached.
        if (prices.isEmpty()) {
            String productDetails = PayOrderManager.getInstance().buildProductInfo(buildProductKey());
            Logger2.log("Pay", "productInfoStatic:" + productDetails);
            try {
                Type listType = new TypeToken<ArrayList<ProductInfo>>() {
                }.getType();
                ArrayList<ProductInfo> productModelList = GsonHolder.getGson().fromJson(productDetails, listType);
                if (productModelList != null && !productModelList.isEmpty()) {
                    for (ProductInfo productModel : productModelList) {
                        // When priceCountryApiType is set it goes in front of the price, otherwise
                        // priceCountryCode goes after it: type "$" with price "1.99" gives
                        // "$1.99", while code "USD" with the same price gives "1.99USD".
                        if (!TextUtils.isEmpty(productModel.priceCountryApiType)) {
                            prices.put(productModel.sku, productModel.priceCountryApiType + productModel.price);
                        } else {
                            prices.put(productModel.sku, productModel.price + productModel.priceCountryCode);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A SKU missing from the parsed list, or any parse failure, falls through to the caller's
        // default.
        if (prices.containsKey(productId)) {
            return prices.get(productId);
        }

        return defaultPrice;
    }

    public void startPurchase(String productId) {
        reportPayClick(productId);

        if (callbacks == null) {
            callbacks = new HashMap<>();
        }
        // A repeat purchase of the same SKU replaces any earlier callback that has not fired yet.
        callbacks.put(productId, createPayCallback());
        // The first remove-ads SKU counts as owned if either remove-ads flag or an active gift is
        // set, and every other SKU is checked against the second SKU only. If the product is
        // already owned, the callback fires with "1" and no order is started.
        if (removeAds1Sku.equals(productId)) {
            if (isAdsRemoved()) {
                invokeCallback(callbacks, productId, "1");
                return;
            }

        } else {
            if (isRemoveAds2Owned()) {
                invokeCallback(callbacks, productId, "1");
                return;
            }
        }

        if (pendingOrders == null) {
            pendingOrders = new ArrayList<>();
        }
        // The contains check keeps a SKU from being queued twice when the purchase is tapped
        // again.
        if (!pendingOrders.contains(productId)) {
            pendingOrders.add(productId);
        }

        Logger2.log("Pay", "createNewOrder:" + productId);
        
        SdkHelper.startOrder(productId, new OrderCallback() {
            @Override
            public void onStart(String orderId) {
                Logger2.log("Pay", "createOrderSuccess:" + orderId);
            }

            @Override
            public void onOrderResult(String orderId, String result) {
                Logger2.log("Pay", "payOrderSuccess:" + orderId);
                // The order is first confirmed to PayOrderManager, and only then is the local flag
                // written. Any SKU other than the first remove-ads one sets REMOVE_ADS_2.
                PayOrderManager.getInstance().notifyBuySuccess(orderId);
                if (removeAds1Sku.equals(productId)) {
                    MmkvStore.saveData("REMOVE_ADS_1", "1");
                } else {
                    MmkvStore.saveData("REMOVE_ADS_2", "1");
                    AchievementManager.getInstance().finishYspscjTask();
                }
                SdkHelper.removeAds();
                VideoAdManager.getInstance().hideBanner();
                // Routing through finishPendingOrder dequeues the SKU and fires the callback with
                // "1", then moves on to any remaining queued SKU or the restore listeners.
                finishPendingOrder(callbacks, productId, "1");
            }

            @Override
            public void onFail(String orderId) {
                // A failure fires the callback with "2" but leaves the SKU queued, so a later
                // restore pass will also query it.
                Logger2.log("Pay", "payOrderFailed:" + orderId);
                invokeCallback(callbacks, productId, "2");
            }
        });
    }

    public void recoverPurchases(Handler handler) {
        // This runs after 3 s to resync orders, before the 8 s step reads the product and order
        // maps those syncs may have filled.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PayOrderManager.getInstance().syncAllOrders();
            }
        }, 3 * 1000L);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, String> productInfos = PayOrderManager.getInstance().getProductInfos();
                if (productInfos != null) {
                    for (String productId : productInfos.keySet()) {
                        String p = productInfos.get(productId);
                        SdkHelper.notifyBuySuccess(p);
                        PayManager.getInstance().grantProduct(productId);
                        // grantEntitlement only acts on the keys REMOVE_ADS_1 and REMOVE_ADS_2, so
                        // for other product ids only PayManager grants the product.
                        grantEntitlement(productId);
                    }
                }
                Map<String, String> orderInfos = PayOrderManager.getInstance().getOrderInfos();
                if (orderInfos != null) {
                    for (String productId : orderInfos.keySet()) {
                        String orderInfo = orderInfos.get(productId);
                        // Unfinished orders are first passed to fixOrderResult and then granted
                        // the same way as recorded products.
                        PayOrderManager.getInstance().fixOrderResult(orderInfo);
                        PayManager.getInstance().grantProduct(productId);
                        grantEntitlement(productId);
                    }
                }
            }
        }, 8 * 1000L);
    }

    public void scheduleProductInfoSync(Handler handler) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Prices are loaded one second after scheduling; getPrice only sees them when the
                // map is still empty at that point.
                PayOrderManager.getInstance().loadProductInfo(buildProductKey());
            }
        }, 1 * 1000L);
    }

    private Pair2<String, String> createPayCallback() {
        return new Pair2<String, String>() {
            @Override
            public void onResult(String productId, String status) {
                // Status "1" shows a toast and reports success, and "2" and "0" both report
                // failure. Every status, including unknown ones, is still posted as a
                // PayResultEvent.
                if ("1".equals(status)) {
                    ToastHelper.getInstance().show("Pay Success");
                    getInstance().reportPaySuccess(productId);
                } else if ("2".equals(status)) {
                    getInstance().reportPayFail(productId);
                } else if ("0".equals(status)) {
                    getInstance().reportPayFail(productId);
                }
                AppEventBus.getDefault().post(new PayResultEvent(productId, status));
            }
        };
    }

    public String removeAds1Sku = "adult.coloring.games.happy.art.color.removeads1";
    public String removeAds2Sku = "adult.coloring.games.happy.art.color.removeads2";

    public boolean isAdsRemoved() {
        if (adsRemoved) {
            return true;
        }
        // A gifted VIP counts only until VIP_GIVE_END, in epoch milliseconds; once it has expired,
        // the gift flag is reset to "0" so later calls skip the time check.
        if ("1".equals(MmkvStore.getData("VIP_GIVE", "0"))) {
            if ((long) MmkvStore.getData("VIP_GIVE_END", 0L) >= System.currentTimeMillis()) {
                adsRemoved = true;
                return true;
            } else {
                MmkvStore.saveData("VIP_GIVE", "0");
            }
        }
        if ("1".equals(MmkvStore.getData("REMOVE_ADS_1", "0"))) {
            // Either purchase flag removes ads. The result is cached in adsRemoved, which nothing
            // resets, so a later restore that writes "0" does not clear it while the process runs.
            adsRemoved = true;
        } else if ("1".equals(MmkvStore.getData("REMOVE_ADS_2", "0"))) {
            adsRemoved = true;
        }
        if (adsRemoved) {
            // Ads are told to stop on every call that finds the flag set, until the cached early
            // return takes over.
            SdkHelper.removeAds();
        }
        return adsRemoved;
    }

    private boolean adsRemoved = false;

    /**
     * Same gift-then-flag check as isAdsRemoved, but only REMOVE_ADS_2 counts, and the result is
     * cached separately in vipActive.
     */
    public boolean isRemoveAds2Owned() {
        if (vipActive) {
            return true;
        }
        if ("1".equals(MmkvStore.getData("VIP_GIVE", "0"))) {
            if ((long) MmkvStore.getData("VIP_GIVE_END", 0L) >= System.currentTimeMillis()) {
                vipActive = true;
                return true;
            } else {
                MmkvStore.saveData("VIP_GIVE", "0");
            }
        }
        if ("1".equals(MmkvStore.getData("REMOVE_ADS_2", "0"))) {
            vipActive = true;
        }
        return vipActive;
    }

    private boolean vipActive = false;

    public void startRestore() {
        // Returns while a restore is still running, because its listener is cleared only when the
        // queue empties.
        if (!restoreListeners.isEmpty()) {
            return;
        }
        if (pendingOrders == null) {
            pendingOrders = new ArrayList<>();
        }
        // Purchase SKUs already queued stay ahead of these two, so they are checked first.
        if (!pendingOrders.contains(removeAds1Sku)) {
            pendingOrders.add(removeAds1Sku);
        }
        if (!pendingOrders.contains(removeAds2Sku)) {
            pendingOrders.add(removeAds2Sku);
        }
        if (!restoreListeners.isEmpty()) {
            return;
        }
        Pair2<String, String> restoreCallback = createRestoreCallback();
        restoreListeners.add(restoreCallback);
        // The empty map means invokeCallback finds no per-SKU callback during a restore; only the
        // restore listener reports, once the queue is empty.
        processNextPending(new HashMap<>());
    }

    private void processNextPending(Map<String, Pair2<String, String>> callbackIn) {
        if (!pendingOrders.isEmpty()) {
            String productId = pendingOrders.get(0);
            updatePurchaseStatus(callbackIn, productId);
        }
    }

    // Checks the store for an existing purchase of this SKU and stores the result
    private void updatePurchaseStatus(Map<String, Pair2<String, String>> callbackIn, String productId) {
        // Ownership comes only from restoreProduct returning a non-empty order string, and the
        // flag is overwritten with "0" when none is found.
        Logger2.log("Pay", "updateSubStatus:" + productId);
        SdkHelper.querySubscription(productId, new SubscriptionCallback() {
            @Override
            public void onSubscriptionResult(String productId, String none, int autoRenewing, String expiryTime) {
            }
        });
        String order = SdkHelper.restoreProduct(productId);
        boolean owned = !TextUtils.isEmpty(order);
        if (removeAds1Sku.equals(productId)) {
            MmkvStore.saveData("REMOVE_ADS_1", owned ? "1" : "0");
        } else {
            // Every SKU other than the first remove-ads one is stored under REMOVE_ADS_2, and the
            // achievement task completes only when it is owned.
            MmkvStore.saveData("REMOVE_ADS_2", owned ? "1" : "0");
            if (owned) {
                AchievementManager.getInstance().finishYspscjTask();
            }
        }
        if (owned) {
            SdkHelper.removeAds();
            VideoAdManager.getInstance().hideBanner();
            finishPendingOrder(callbackIn, productId, "1");
        } else {
            finishPendingOrder(callbackIn, productId, "0");
        }
    }

    // Resolves this SKU, then continues with the next pending one or notifies the restore listeners
    private void finishPendingOrder(Map<String, Pair2<String, String>> callbackIn, String productId, String status) {
        // If there is no main activity or it is finishing, the method returns without dequeuing,
        // so the queue stalls and restoreListeners stays non-empty.
        Activity curAct = (Activity) BaseApplication.cur().getMainAct();
        if (curAct == null || curAct.isFinishing()) {
            return;
        }
        curAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the first match is removed, and the loop breaks right after so the list is
                // not modified while it is still being iterated.
                for (String pendingProductId : pendingOrders) {
                    if (pendingProductId.equals(productId)) {
                        invokeCallback(callbackIn, productId, status);
                        pendingOrders.remove(pendingProductId);
                        break;
                    }
                }
                if (!pendingOrders.isEmpty()) {
                    // The next head is checked after a delay instead of directly; with the queue
                    // empty, the status of the last SKU goes to the listeners.
                    delayedUpdateStatus(callbackIn, pendingOrders.get(0));
                } else {
                    notifyRestoreListeners(productId, status);
                }
            }
        });
    }

    private void delayedUpdateStatus(Map<String, Pair2<String, String>> callbackIn, String productId) {
        // A one-second gap between store queries, posted on the main looper, so each step of a
        // multi-SKU restore is spaced out.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                updatePurchaseStatus(callbackIn, productId);
            }
        }, 1000);
    }

    private void invokeCallback(Map<String, Pair2<String, String>> callbackIn, String productId, String status) {
        // Removing before calling makes a second call for the same SKU a no-op.
        if (callbackIn != null && callbackIn.containsKey(productId)) {
            Pair2<String, String> removed = callbackIn.remove(productId);
            if (removed != null) {
                removed.onResult(productId, status);
            }
        }
    }

    private Pair2<String, String> createRestoreCallback() {
        return new Pair2<String, String>() {
            @Override
            public void onResult(String id, String status) {
                // The status argument is ignored; success is decided again from the stored flags,
                // so ownership of either remove-ads SKU reports "1".
                if (isAdsRemoved() || isRemoveAds2Owned()) {
                    ToastHelper.getInstance().show("Restore Success");
                    AppEventBus.getDefault().post(new RestoreResultEvent(id, "1"));
                } else {
                    ToastHelper.getInstance().show("Restore Fail");
                    AppEventBus.getDefault().post(new RestoreResultEvent(id, "0"));
                }
            }
        };
    }

    private void notifyRestoreListeners(String productId, String status) {
        if (restoreListeners != null) {
            for (Pair2<String, String> listener : restoreListeners) {
                if (listener != null) {
                    listener.onResult(productId, status);
                }
            }
            // Clearing the list ends the restore and lets startRestore run again.
            restoreListeners.clear();
        }
    }

    /**
     * Only the storage keys themselves match here, not SKU strings; the flag is stored under that
     * key and ads are removed.
     */
    public void grantEntitlement(String productId) {
        if ("REMOVE_ADS_1".equals(productId)) {
            MmkvStore.saveData(productId, "1");
            SdkHelper.removeAds();
        } else if ("REMOVE_ADS_2".equals(productId)) {
            MmkvStore.saveData(productId, "1");
            SdkHelper.removeAds();
        }
    }
}
