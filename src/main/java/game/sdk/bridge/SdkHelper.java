/*
 * A static facade the game calls for ads, payments, analytics, store pages, policy pages and
 * settings screens, with each call forwarded to a platform helper. Calls that expect a later
 * answer (subscription query, order, reward video) first start the request and then park the
 * callback in SessionStore under fixed string keys, so any code reading those callbacks must use
 * exactly the same keys. Region-dependent choices read the AppLocation config through
 * isOverseasLocation. The event-reporting helpers funnel through trackEvent, which logs before
 * forwarding.
 */
package game.sdk.bridge;

import launcher.StoreLauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.core.SessionStore;
import app.paint.debug.Logger2;

import com.common.ad.PayManagerTemplate;
import com.common.common.BaseActivityHelper;
import com.common.common.UserApp;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.utils.AppStoreUtils;
import com.common.common.utils.DevicesUtils;
import com.common.game.GameActHelper;

import java.lang.reflect.Method;
import java.util.HashMap;

import cdn.CdnHelper;
import ui.DialogHelper;
import ui.PolicyHelper;
import analytics.AnalyticsHelper;
import config.ConfigStore;
import platform.ParamHelper;
import platform.PlatformInfo;
import platform.RegionHelper;
import platform.UrlHelper;
import platform.UserStateHelper;
import platform.VersionHelper;

public class SdkHelper {
    private static HashMap<String, Object> newParamMap() {
        return new HashMap();
    }

    /**
     * Returns true from the package-name suffix alone, without consulting PlatformInfo; for
     * example "com.example.game.xm" matches. Otherwise the platform string is compared ignoring
     * case.
     */
    public static boolean isXiaomiDevice(Activity activity) {
        if (activity.getPackageName().endsWith(".xm")) {
            return true;
        }
        return "xiaomi".equalsIgnoreCase(PlatformInfo.getInstance().getPlatform());
    }

    /**
     * Reads the APPVER_TYPE manifest metadata. Missing or empty metadata yields false; otherwise
     * the result is a substring test against the literal.
     */
    public static boolean isHiddenVersion(Context context) {
        String E = Logger2.getMetaData(context,"APPVER_TYPE");
        if (TextUtils.isEmpty(E)) {
            return false;
        }
        return E.contains("HIDDEN_COMMENT0");
    }

    public static String getRegionCode() {
        return RegionHelper.getInstance().getRegion();
    }

    public static String formatValue(String str, String str2, String str3) {
        return UrlHelper.format(str, str2, str3);
    }

    public static int getVersionCode() {
        return VersionHelper.getInstance().getVersionCode(UserApp.curApp());
    }

    public static boolean isVideoAdAllowed() {
        return AdsManagerHelper.getInstance().isAllowShowVideo();
    }

    public static String transformKey(String str) {
        return ParamHelper.convert(str);
    }

    /**
     * When AppLocation is 1, this uses the reflective in-app review; any other value opens the
     * store page for this package.
     */
    public static void reviewApp(final Activity activity) {
        if (isOverseasLocation()) {
            reviewInApp(activity);
        } else {
            openStorePage(activity);
        }
    }

    public static void showFeedbackPage(Activity activity) {
        BaseActivityHelper.showFeedback(activity);
    }

    public static void showUpdateDialog(Activity activity) {
        DialogHelper.show(activity, 1, "", null);
    }

    /**
     * The region decides the CDN key: "cdn-xjp" when AppLocation is 1, otherwise "cdn-hz". The key
     * is then resolved through getCdnDomain.
     */
    public static String getGameCdnDomain() {
        return getCdnDomain(isOverseasLocation() ? "cdn-xjp" : "cdn-hz");
    }

    /**
     * Logs the old-style arguments, then forwards them with a fixed count of 1 and the duration i.
     */
    public static void reportEventDuration(Context context, String str, String str2, int i) {
        Logger2.logWithTag("onOldEventDuration", "eventId:" + str + " label:" + str2 + " du:" + i);
        AnalyticsHelper.onEventDuration(context, str, str2, 1, i);
    }

    public static String restoreProduct(String productId) {
        return PayManagerTemplate.restoreProductStatic(productId);
    }

    /**
     * A null or empty placement becomes "" before forwarding. The method returns true whether or
     * not an ad was shown.
     */
    public static boolean showInterstitial(String str, String str2) {
        if (TextUtils.isEmpty(str)) {
            str = "";
        }
        GameActHelper.showInterstitialStatic(str,str2);
        return true;
    }

    /**
     * Builds a two-entry map and sends it as a "view_click" event through trackEvent.
     */
    public static void reportViewClick(String str, String str2) {
        HashMap hashMap = newParamMap();
        hashMap.put("ui_name", str);
        hashMap.put("click", str2);
        trackEvent("view_click", hashMap);
    }


    public static boolean openMarket(Context context, String str, boolean z) {
        boolean z2;
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(268435456);
        intent.setData(Uri.parse("market://details?id=" + str));
        if (z) {
            intent.setPackage("com.android.vending");
        }
        try {
            context.startActivity(intent);
            z2 = true;
        } catch (Exception unused) {
            z2 = false;
        }
        return z2;
    }

    public static void dismissPrompt(Activity activity) {
    }


    /**
     * Reports 0 when video ads are not allowed. Readiness is queried only when they are allowed:
     * ready gives 2, not ready gives 1.
     */
    public static void checkVideoStatus(AdStatusCallback adStatusCallback) {
        if (isVideoAdAllowed()) {
            if (GameActHelper.isVideoReadyStatic()) {
                adStatusCallback.onStatus(2);
            } else {
                adStatusCallback.onStatus(1);
            }
        } else {
            adStatusCallback.onStatus(0);
        }
    }


    /**
     * Forwards only the position and the flag to the banner helper.
     */
    public static void showBanner(int i, boolean z, int i2) {
        GameActHelper.showBannerStatic(i, z);
    }

    /**
     * Logs a ui_open event for the privacy settings page first. On matching devices it tries two
     * permission-editor activities in turn, then falls back to the standard app-details settings
     * page. An exception from that last fallback reaches the caller.
     */
    public static void openPermissionSettings(Activity activity) {
        reportUiOpen("privacySettings_page");
        if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            try {
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                intent.putExtra("extra_pkgname", activity.getPackageName());
                activity.startActivity(intent);
            } catch (Exception unused) {
                try {
                    Intent intent2 = new Intent("miui.intent.action.APP_PERM_EDITOR");
                    intent2.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                    intent2.putExtra("extra_pkgname", activity.getPackageName());
                    activity.startActivity(intent2);
                } catch (Exception unused2) {
                    Intent intent3 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent3.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent3);
                }
            }
        } else {
            // Other manufacturers go straight to the app-details settings page for this package.
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        }
    }

    public static boolean isPaySupported() {
        PayManagerTemplate.getInstance();
        return PayManagerTemplate.isSupportPayStatic();
    }

    /**
     * Defaults to true when the ShowShare config key is absent.
     */
    public static boolean isShareShown() {
        return ConfigStore.getBoolean("ShowShare", true);
    }

    /**
     * Short-circuits, so readiness is checked only when interstitials are not turned off.
     */
    public static boolean isInterstitialReady() {
        return !GameActHelper.isNoInterstitial() && GameActHelper.interstitialIsReadyStatic();
    }

    public static String getChannelName() {
        String iYdo = PlatformInfo.getInstance().getChannel();
        Logger2.log("getChannel:" + iYdo);
        return iYdo;
    }

    public static boolean isSdkReady() {
        return DialogHelper.isReady();
    }

    /**
     * Logs the key and the resolved domain around the CdnHelper lookup.
     */
    public static String getCdnDomain(String str) {
        Logger2.logWithTag("Xorpnogardpy", "getGameCDNDomainStatic---key:" + str);
        String K = CdnHelper.getInstance().getDomain(str);
        Logger2.logWithTag("Xorpnogardpy", "getGameCDNDomainStatic---result:" + K);
        return K;
    }

    /**
     * Starts the query with an empty second argument, then stores the callback under
     * "getSubscriptionResultCallBack", where the result is expected to be read back.
     */
    public static void querySubscription(String productId, final SubscriptionCallback subscriptionCallback) {
        PayManagerTemplate.getSubscriptionResultStatic(productId, "");
        SessionStore.getInstance().put("getSubscriptionResultCallBack", subscriptionCallback);
    }

    public static void showTermsOfService(Activity activity) {
        PolicyHelper.gotoTermsServiceStatic(activity);
    }

    /**
     * Only users that UserStateHelper does not treat as new get their channel id set to -1; new
     * users keep theirs.
     */
    public static void resetOldUserChannel() {
        if (isOldUser()) {
            setChannelId(-1);
        }
    }

    public static void openStorePage(Activity activity) {
        AppStoreUtils.gotoStore(activity, activity.getPackageName(), getChannelName(), false);
    }

    public static void notifyBuySuccess(String productId) {
        PayManagerTemplate.buySuccessCallBackFormUserStatic(productId);
    }

    /**
     * The context argument is not used. The reward callback is stored under "afterVideo" after the
     * video request starts.
     */
    public static void showRewardVideo(Activity context, int type, final VideoRewardCallback videoRewardCallback) {
        GameActHelper.showVideoStatic(type);
        SessionStore.getInstance().put("afterVideo", videoRewardCallback);
    }

    public static void reportOldEvent(Context context, String str, String str2) {
        Logger2.logWithTag("onOldEvent", "eventId:" + str + " label:" + str2);
        AnalyticsHelper.onEvent(context, str, str2);
    }

    /**
     * One OrderCallback is stored under three keys, so the start, success and failure lookups all
     * reach the same object. The order carries a fixed description string.
     */
    public static void startOrder(String productId, final OrderCallback orderCallback) {
        PayManagerTemplate.newOrderInfoByGameStatic(productId, "vip订阅");
        SessionStore.getInstance().put("startNewOrderCallback", orderCallback);
        SessionStore.getInstance().put("platSucceedCallback", orderCallback);
        SessionStore.getInstance().put("payFailedCallback", orderCallback);
    }

    public static void removeAds() {
        GameActHelper.setRemoveAdsStatic();
    }

    public static void setChannelId(int i) {
        Logger2.log("setChannelId:" + i);
        PlatformInfo.getInstance().setChannelId(i);
    }

    /**
     * Sends a one-entry "ui_open" event whose ui_name is the given page name.
     */
    public static void reportUiOpen(String str) {
        HashMap hashMap = newParamMap();
        hashMap.put("ui_name", str);
        trackEvent("ui_open", hashMap);
    }

    /**
     * The context is not used. The URL argument is passed in the fourth position, with a zero
     * code, an empty string and a one-element empty-string array around it.
     */
    public static void openStoreUrl(Context context, String str, String str2) {
        StoreLauncher.launch(0, "", str, str2, new String[]{""});
    }

    /**
     * Logging calls toString on the map, so a null map throws before anything is forwarded.
     */
    public static void trackEvent(String str, HashMap<String, Object> hashMap) {
        Logger2.logWithTag("event", "eventId:" + str + " params:" + hashMap.toString());
        AnalyticsHelper.onEventParams(str, hashMap);
    }

    public static void showPrivacyPolicy(Activity activity) {
        //隐私页面
        PolicyHelper.gotoPrivacyPolicyStatic(activity);
    }

    /**
     * Only a stored value of 1 counts as overseas. The default of 0 and any other value select the
     * domestic branches elsewhere in this class.
     */
    public static boolean isOverseasLocation() {
        return ConfigStore.getInt("AppLocation", 0) == 1;
    }

    /**
     * The store URL is built from the context's own package name; str travels separately as the
     * third argument of openStoreUrl.
     */
    public static void rateOnPlayStore(Context context, String str) {
        openStoreUrl(context, str, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
    }

    public static String getDeviceId() {
        return DevicesUtils.getDeviceId();
    }

    /**
     * Inverts the new-user check for the current app and logs the result.
     */
    public static boolean isOldUser() {
        boolean z = !UserStateHelper.getInstance().isNewUser(UserApp.curApp());
        Logger2.log("isOldUser:" + z);
        return z;
    }

    /**
     * Falls back to str2 when the online value is null or empty; for example an unset key with
     * default "0" returns "0".
     */
    public static String getOnlineConfig(Context context, String str, String str2) {
        String onlineConfigParams = BaseActivityHelper.getOnlineConfigParams(str);
        Logger2.log("getOnlineConfigParams key:" + str + " result:" + onlineConfigParams);
        return TextUtils.isEmpty(onlineConfigParams) ? str2 : onlineConfigParams;
    }

    public static void hideBanner() {
        GameActHelper.hideBannerStatic();
    }

    //谷歌商店评价
    public static void reviewInApp(final Activity activity) {
        // Runs on the UI thread. Any failure, including a missing class, a missing method or an
        // exception from the invoked method, is logged and swallowed, so the caller never sees it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 使用反射调用 DBTInAppReview 类中的 reviewToGooglePlay 方法
                    Class<?> inAppReviewClass = Class.forName("com.common.third.manager.DBTInAppReview");
                    Method inAppReviewMethod = inAppReviewClass.getMethod("reviewToGooglePlay");
                    inAppReviewMethod.invoke(null); // 调用静态方法，因此这里传递null作为实例参数
                } catch (Exception e) {
                    e.printStackTrace();
                    // 处理反射过程中的异常
                    UserApp.LogD("游戏调用inAppReviewStatic应用内评价报错：" + e.getMessage());
                }
            }
        });
    }
}
