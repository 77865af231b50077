/*
 * Grants the rewards tied to three product ids and runs the purchase flow. createOrder reports a
 * click and starts the order through SdkHelper. Its callbacks report failure or success, inform
 * the caller, and pass a successful order id on to GameActHelper. createOrder grants no rewards
 * itself; that is grantProduct's job, per product id. Purchase flags persist in BooleanPrefs,
 * keyed by the product id string.
 */
package achievement;

import com.dorratro.app.base.BaseApplication;
import com.common.game.GameActHelper;
import com.myproject.paintcore.model.UserInfo;

import java.util.HashMap;

import app.bitmap.GameEvents;
import app.paint.debug.BooleanPrefs;
import app.paint.debug.Logger2;
import game.sdk.bridge.OrderCallback;
import game.sdk.bridge.SdkHelper;
import toast.ToastHelper;

public class PayManager {
    private static PayManager instance;

    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    /**
     * grantProduct matches incoming ids against these three values; the starter pack value is also
     * the key that markPurchased writes.
     */
    public static String SKU_STARTER_PACK = "adult.coloring.games.happy.art.color.starkerpack";
    public static String SKU_GEM1 = "adult.coloring.games.happy.art.color.gem1";
    public static String SKU_GEM2 = "adult.coloring.games.happy.art.color.gem2";

    /**
     * Driven by createOrder: success runs after the success event, and onFailed runs after the
     * fail event.
     */
    public interface PayCallback {
        void success();

        void onFailed();
    }


    private PayManager() {
    }

    public boolean isPurchased(String item) {
        return BooleanPrefs.loadBoolean(BaseApplication.cur(), item, false);
    }

    /**
     * Any id matching none of the three values is ignored.
     */
    public void grantProduct(String pid) {
        if (SKU_STARTER_PACK.equals(pid)) {
            grantStarterPack();
        } else if (SKU_GEM1.equals(pid)) {
            grantDiamond200();
        } else if (SKU_GEM2.equals(pid)) {
            grantDiamond800();
        }
    }

    /**
     * The event is reported before diamonds are added, so its balance is the one before the grant.
     * The method then adds 1000 diamonds and five tips for the user from UserColorHolder.
     */
    public void grantStarterPack() {
        getInstance().markPurchased(SKU_STARTER_PACK);
        GameEvents.reportItemGet(null, 101, 1000, FlameManager.getInstance().getDiamondCount(), "diamBuy");

        FlameManager.getInstance().addDiamonds(1000);
        UserInfo userColorInfo = UserColorHolder.getInstance().getUserColorInfo();
        ColorUserStore.getInstance().addTips(userColorInfo.getUserId(), 5);
    }

    /**
     * Here diamonds are added first, so the reported balance already includes the 200;
     * grantDiamond800 follows the same order.
     */
    public void grantDiamond200() {
        FlameManager.getInstance().addDiamonds(200);
        GameEvents.reportItemGet(null, 101, 200, FlameManager.getInstance().getDiamondCount(), "diamBuy");
    }

    public void grantDiamond800() {
        FlameManager.getInstance().addDiamonds(800);
        GameEvents.reportItemGet(null, 101, 800, FlameManager.getInstance().getDiamondCount(), "diamBuy");
    }

    public void markPurchased(String item) {
        BooleanPrefs.saveBoolean(BaseApplication.cur(), item, true);
    }

    /**
     * The sku parameter is the fixed value "diamond", not a product id.
     */
    public void reportPayShow() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_name", "1");
        String sku = "diamond";
        params.put("sku", sku);
        SdkHelper.trackEvent("pay_show", params);
    }

    public void createOrder(String pid, PayCallback callback) {
        getInstance().reportPayClick(pid);
        Logger2.log("Pay", "createNewOrder:" + pid);
        SdkHelper.startOrder(pid, new OrderCallback() {
            // Only logs the order id; no event or callback runs at this stage.
            @Override
            public void onStart(String orderId) {
                Logger2.log("Pay", "createOrderSuccess:" + orderId);
            }

            @Override
            public void onFail(String orderId) {
                Logger2.log("Pay", "payOrderFailed:" + orderId);
                PayManager.this.reportPayFail(pid);
                if (callback != null) {
                    callback.onFailed();
                }
            }

            // Runs in this order: toast, success event, caller's success, then the order id is
            // handed to notifyBuySuccess.
            @Override
            public void onOrderResult(String orderId, String sku) {
                Logger2.log("Pay", "payOrderSuccess:" + orderId);
                ToastHelper.getInstance().show("Pay Success");
                PayManager.this.reportPaySuccess(pid);
                if (callback != null) {
                    callback.success();
                }
                notifyBuySuccess(orderId);
            }
        });
    }

    public void notifyBuySuccess(String orderId) {
        GameActHelper.buySuccessCallBackFormUserStatic(orderId);
    }

    /**
     * All three report methods send the same "game_name" value with the product id as sku and
     * differ only in event name.
     */
    public void reportPayClick(String sku) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_name", "1");
        params.put("sku", sku);
        SdkHelper.trackEvent("pay_click", params);
    }


    public void reportPayFail(String sku) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_name", "1");
        params.put("sku", sku);
        SdkHelper.trackEvent("pay_fail", params);
    }

    public void reportPaySuccess(String sku) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_name", "1");
        params.put("sku", sku);
        SdkHelper.trackEvent("pay_success", params);
    }
}
