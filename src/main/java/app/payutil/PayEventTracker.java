/*
 * Times stages of the purchase flow and reports each duration as a statistics event. A start
 * method stores the current time in startTimes under the stage key. The matching report method
 * builds result fields and calls reportDuration, which sends the elapsed milliseconds and removes
 * the start. The pay-result, after-pay, property and verify stages also store an order id when
 * started, report only when the same id comes back, and then reset it to empty. The whole-flow
 * stage takes its id from a successful create-order report. Nothing is timed or sent unless
 * performanceEnabled is true.
 */
package app.payutil;

import android.text.TextUtils;

import com.common.common.BaseActivityHelper;
import com.common.pay.PayStatisticUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import format.PriceFormatter;

/**
 * 购买、支付相关的事件性能统计；
 * 统计开关由后台开关控制
 */
public class PayEventTracker {
	

    public static String PAY_RESULT = "pay_result";
    public static String CREATE_ORDER = "create_order";
    public static String ALL_SCENE = "all_scene";
    public static String CALL_PAY_SDK_API = "call_pay_sdk_api";
    public static String SEND_PROPERTY = "send_property";
    public static String BEFORE_PAY = "before_pay";
    public static String AFTER_PAY = "after_pay";
    private static String ENABLE_PAY_PERFORMANCE = "enable_pay_performance";
    public static String CREATE_ORDER_PRE = "create_order_pre";
    public static String ORDER_VERIFY = "order_verify";

    //各统计项的开始时间
    private static ConcurrentHashMap<String, Long> startTimes = new ConcurrentHashMap<>();

    /**
     * Read once when the class loads, so later changes to the online value are not seen. Tracking
     * is enabled only when the parsed value equals 1.
     */
    private static boolean performanceEnabled = PriceFormatter.parseInt(BaseActivityHelper.getOnlineConfigParams(ENABLE_PAY_PERFORMANCE), 1) == 1;
    private static String payOrderId = ""; //全流程spend时统计
    private static String payResultOrderId = ""; //支付结果获取时长
    private static String verifyOrderId = ""; //服务端订单校验时长
    private static String propertyOrderId = ""; //道具发放时长
    private static String afterPayOrderId = ""; //支付之后的处理时长
    public static void reportPayResult(boolean success, String traceId) {
        Map<String, Object> extra = new HashMap<>();
        if (success) {
            extra.put("result", "success");
            extra.put("dbt_orderId", traceId);
            // Stores the id that reportAllSceneResult must later see. A failed order leaves the
            // previous value in place.
            payOrderId = traceId;
        } else {
            extra.put("result", "failed");
        }
        // Closes the timer started by startCreateOrderTimer.
        reportDuration(CREATE_ORDER, extra);
    }

    //return 动作与开始的orderId需要一致
    public static void reportAllSceneResult(boolean success, String orderId, String failScene) {
        // While payOrderId is still empty, an empty orderId also matches, and the event goes out
        // without dbt_orderId.
        if (TextUtils.equals(orderId, payOrderId)) {
            Map<String, Object> extra = new HashMap<>();
            if (success) {
                extra.put("result", "success");
            } else {
                extra.put("result", "failed");
                extra.put("fail_scene", failScene);
            }
            if (!TextUtils.isEmpty(orderId)) {
                extra.put("dbt_orderId", orderId);
            }
            reportDuration(ALL_SCENE, extra);
            // Clearing the id means a second call for the same order reports nothing.
            payOrderId = "";
        }
    }

    private static void reportDuration(String scene, Map<String, Object> extra) {
        if (!performanceEnabled) {
            return;
        }
        // Nothing is sent without a recorded start: the stage was never started, was already
        // reported, or tracking is disabled.
        if (startTimes.containsKey(scene)) {
        	
        	//开始时间
            long startTime = startTimes.get(scene);
            
            // For example, a start at 1000 and a report at 1350 send _duration_ms 350. A zero or
            // negative interval sends nothing but still clears the start.
            long timeInterval = System.currentTimeMillis() - startTime;
            if (timeInterval > 0) {
            	Map<String, Object> params = new HashMap<String, Object>();
            	params.put("action", scene );
            	params.put("_duration_ms", timeInterval );
            	// extra is added last, so a key named action or _duration_ms in it would replace
            	// the computed value.
            	params.putAll(extra);
            	
            	//统计
            	PayStatisticUtil.payPerformanceEvent(params);
            }
            //remove之前的start值，保证values的一致性
            startTimes.remove(scene);
        }
    }

    /**
     * Pairs with reportAfterPayResult, which matches on payResultOrderId.
     */
    public static void startPayResultTimer(String orderId) {
        payResultOrderId = orderId;
        startTimer(PAY_RESULT);
    }

    /**
     * No order-id check here; any call closes the BEFORE_PAY timer from startPayFlowTimers.
     */
    public static void reportBeforePay(boolean success, String orderId, String failScene) {
        Map<String, Object> extra = new HashMap<>();
        if (success) {
            extra.put("result", "success");
        } else {
            extra.put("result", "failed");
            extra.put("fail_scene", failScene);
        }
        if (!TextUtils.isEmpty(orderId)) {
            extra.put("dbt_orderId", orderId);
        }
        reportDuration(BEFORE_PAY, extra);
    }

    public static void reportVerifyOrder(boolean success, String orderId) {
        // The null check keeps a null orderId from matching, even if startOrderVerify stored null.
        if (orderId != null && TextUtils.equals(orderId, verifyOrderId)) {
            Map<String, Object> extra = new HashMap<>();
            if (success) {
                extra.put("result", "success");
            } else {
                extra.put("result", "failed");
            }
            extra.put("dbt_orderId", orderId);
            reportDuration(ORDER_VERIFY, extra);
            verifyOrderId = "";
        }
    }

    /**
     * Starts the whole-flow, before-pay and pre-order timers together. They are closed by
     * reportAllSceneResult, reportBeforePay and reportCreateOrderPre.
     */
    public static void startPayFlowTimers() {
        startTimer(ALL_SCENE);
        startTimer(BEFORE_PAY);
        startTimer(CREATE_ORDER_PRE);
    }

    public static void startCreateOrderTimer() {
        startTimer(CREATE_ORDER);
    }

    private static void startTimer(String event) {
        if (performanceEnabled) {
            // put replaces any earlier start, so restarting a stage resets its clock.
            startTimes.put(event, System.currentTimeMillis());
        }
    }

    //return 调用第三方sdk
    public static void reportCallPaySdk(boolean success, String orderId) {
        Map<String, Object> extra = new HashMap<>();
        if (success) {
            extra.put("result", "success");
        } else {
            extra.put("result", "failed");
        }
        // Unlike reportBeforePay, orderId is added even when null or empty.
        extra.put("dbt_orderId", orderId);
        reportDuration(CALL_PAY_SDK_API, extra);
    }

    public static void reportAfterPayResult(boolean success, String orderId) {
        if (orderId != null && TextUtils.equals(orderId, payResultOrderId)) {
            Map<String, Object> extra = new HashMap<>();
            if (success) {
                extra.put("result", "success");
            } else {
                extra.put("result", "failed");
            }
            extra.put("dbt_orderId", orderId);
            reportDuration(PAY_RESULT, extra);
            // Resetting means a repeated result for the same order is ignored.
            payResultOrderId = "";
        }
    }

    public static void startCallPaySdkTimer() {
        startTimer(CALL_PAY_SDK_API);
    }

    public static void reportAfterPay(boolean success, String orderId) {
        if (orderId != null && TextUtils.equals(orderId, afterPayOrderId)) {
            Map<String, Object> extra = new HashMap<>();
            if (success) {
                extra.put("result", "success");
            } else {
                extra.put("result", "failed");
            }
            extra.put("dbt_orderId", orderId);
            reportDuration(AFTER_PAY, extra);
            afterPayOrderId = "";
        }
    }

    /**
     * Pairs with reportAfterPay through afterPayOrderId.
     */
    public static void startAfterPayTimer(String orderId) {
        afterPayOrderId = orderId;
        startTimer(AFTER_PAY);
    }

    /**
     * Pairs with reportSendProperty through propertyOrderId.
     */
    public static void startSendProperty(String orderId) {
        propertyOrderId = orderId;
        startTimer(SEND_PROPERTY);
    }

    /**
     * Sent with no result or order fields.
     */
    public static void reportCreateOrderPre() {
        reportDuration(CREATE_ORDER_PRE, new HashMap<>());
    }

    public static void reportSendProperty(boolean success, String orderId) {
        if (orderId != null && TextUtils.equals(orderId, propertyOrderId)) {
            Map<String, Object> extra = new HashMap<>();
            if (success) {
                extra.put("result", "success");
            } else {
                extra.put("result", "failed");
            }
            extra.put("dbt_orderId", orderId);
            reportDuration(SEND_PROPERTY, extra);
            propertyOrderId = "";
        }
    }

    /**
     * Pairs with reportVerifyOrder through verifyOrderId.
     */
    public static void startOrderVerify(String orderId) {
        verifyOrderId = orderId;
        startTimer(ORDER_VERIFY);
    }
}
