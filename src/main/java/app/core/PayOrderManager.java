/*
 * Handles purchase-order upkeep by delegating to static methods of PayManagerTemplate and
 * GameActHelper. It keeps two in-memory maps: product ID to order ID, and order ID to product ID.
 * syncAllOrders records unfinished orders into productInfos, retries failed orders, fixes pending
 * ones, and retries failed orders again 6 s later on the main looper. buildProductInfo turns a
 * colon-joined ID string into a bracketed list of product details.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.paint.debug.Logger2;

import com.common.ad.PayManagerTemplate;
import com.common.game.GameActHelper;

import java.util.HashMap;
import java.util.Map;

public class PayOrderManager {
    private static PayOrderManager instance;
    /**
     * Filled by recordOrder and putProductInfo. It is a plain HashMap with no guard for use from
     * several threads.
     */
    public Map<String, String> productInfos = new HashMap<>();

    public Map<String, String> orderInfos = new HashMap<>();

    public Handler handler;
    public static PayOrderManager getInstance() {
        if (instance == null) {
            synchronized (PayOrderManager.class) {
                if (instance == null) {
                    instance = new PayOrderManager();
                }
            }
        }
        return instance;
    }


    public static void fixPendingOrders() {
        PayManagerTemplate.getFixOrdersByPlatStatic();
    }

    public void fixOrderResult(String orderId) {
        // Reports the order to the platform as fixed, with status "1" and message "success".
        GameActHelper.fixOrderResultByPlatStatic(orderId, "1", "success");
    }
    public void retryFailedOrders() {
        PayManagerTemplate.getFailedOrdersByPlatStatic();
    }

    public void notifyBuySuccess(String orderId) {
        GameActHelper.buySuccessCallBackFormUserStatic(orderId);
    }
    /**
     * 记录本地未完成的订单，初始化productInfos
     */
    public void recoverUnfinishedOrders() {
        // The result is a comma-separated list of entries. Each entry is colon-separated, with the
        // order ID read first and the product ID second.
        String result = PayManagerTemplate.getAllUnFinishOrderIDStatic();
        Logger2.log("所有本地未完成服务端完成的订单result=" + result);
        if (!TextUtils.isEmpty(result)) {
            if (result.contains(",")) {
                String[] orderIds = result.split(",");
                if (orderIds.length > 0) {
                    for (String orderId : orderIds) {
                        recordOrder(orderId);
                    }
                }
            } else {
                recordOrder(result);
            }
        }
    }
    private void recordOrder(String orderId) {
        // Only entries with at least three colon parts are recorded. "A:B:C" maps product B to
        // order A, while "A:B" or a plain ID is ignored.
        if (orderId.contains(":")) {
            String[] str = orderId.split(":");
            if (str.length > 2) {
                String id = str[0];
                String productId = str[1];
                putProductInfo(productId, id);
            }
        }
    }
    /**
     * Looks up each colon-separated part and joins the results with commas. "a:b" gives
     * "[infoA,infoB]", a single ID gives "[infoA]", and null or empty gives "[]".
     */
    public String buildProductInfo(String orderId) {
        StringBuilder productInfo = new StringBuilder();
        productInfo.append("[");
        if (orderId != null && !orderId.isEmpty()) {
            if (orderId.contains(":")) {
                String[] str = orderId.split(":");
                if (str.length > 0) {
                    for (int i = 0; i < str.length; i++) {
                        String info = PayManagerTemplate.getProductInfoStatic(str[i]);
                        if (i == str.length - 1) {
                            productInfo.append(info);
                        } else {
                            productInfo.append(info);
                            productInfo.append(",");
                        }
                    }
                }

            } else {
                String info = PayManagerTemplate.getProductInfoStatic(orderId);
                productInfo.append(info);
            }

        }

        productInfo.append("]");
        return productInfo.toString();
    }

    public void syncAllOrders() {
        recoverUnfinishedOrders();//记录本地所有未完成服务端完成的订单
        retryFailedOrders();
        fixPendingOrders();

        // The delayed second retry runs on the main thread; getHandler creates that Handler on
        // first use.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //再次检查订单
                retryFailedOrders();
            }
        }, 6000);

    }

    public void putOrderInfo(String orderId, String productId) {
        orderInfos.put(orderId, productId);
    }

    public void putProductInfo(String productId, String orderId){
        productInfos.put(productId, orderId);
    }

    public Map<String, String> getOrderInfos() {
        return orderInfos;
    }

    public Map<String, String> getProductInfos() {
        return productInfos;
    }

    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public void loadProductInfo(String id) {
        // Null or empty IDs are skipped without a call.
        if (id != null && !id.isEmpty()) {
            GameActHelper.loadProductInfoStatic(id);
        }
    }
}
