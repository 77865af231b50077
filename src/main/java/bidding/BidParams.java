/*
 * Gathers device, app, locale and network values for bid requests and holds request paths and
 * fixed defaults, behind one lazily created shared instance. Most getters follow one pattern: if
 * bidParam already has the key, they return that value converted through PriceFormatter; otherwise
 * they compute it, store it and return it, so it stays fixed for the life of the process.
 * Language, region, country, time zone, carrier and account id are computed again on every call.
 * getUa schedules a main-thread WebView to read the real user agent into the cache and returns a
 * composed string until that value is stored.
 */
package bidding;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.common.common.BaseActivityHelper;
import com.common.common.UserApp;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LocaleUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import app.webview.CrashSafeWebViewClient;

import codec.Base64Util;

import platform.VersionHelper;
import util.DeviceIdProvider;
import util.PriceFormatter;

public class BidParams {

    public static final int ADCOLONY_ID = 38;
    public static final int ALGORIX_ID = 39;

    public static final int GDT_ID = 1;
    public static final int MTG_ID = 15;
    public static final int SMAATO_ID = 31;
    public static final int INMOBI_ID = 3;
    public static final int VUNGLE_ID = 7;
    public static final int ZMATICOO_ID = 163;

    private static final double API_VER = 1.1;
    private static final int BID_TYPE = 1;
    private static final String COUNTRY = "CN";
    private static final String LANGUAGE = "zh_CN";
    private static final String REGION = "CHN";
    private static final String TIME_ZONE = "CN";

    public static final int TEST_MODE = 0;

    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully built
     * object.
     */
    private static volatile BidParams instance;

    private BidParams() {

    }

    public static BidParams getInstance() {
        // The outer check avoids taking the lock once the instance exists; the inner check stops
        // two threads that both saw null from creating two objects.
        if (instance == null) {
            synchronized (BidParams.class) {
                if (instance == null) {
                    instance = new BidParams();
                }
            }
        }
        return instance;
    }

    public static final String ADV_BIDDING_REQUEST_BIDLIST = "/BiddingServer/bid/reqBidList";
    public static final String ADV_BIDDING_REQUEST_BID = "/BiddingServer/bid/reqBid";
    public static final String ADV_BIDDING_REQUEST_BIDBKS = "/BiddingServer/bid/reqBks";
    public static final String ADV_BIDDING_NOTIFY_BID = "/BiddingServer/bid/reportRes";


    public static final int AUCTION_TYPE_C2S = 0; // c2s bidding
    public static final int AUCTION_TYPE_S2S = 1; // s2s bidding
    public static final int AUCTION_TYPE_BKS = 2;

    public static final String DEFAULT_VIDEO_TYPE = "rewarded";
    public static final int DEFAULT_BANNER_WT = 320;
    public static final int DEFAULT_BANNER_HT = 50;

    public static final int DEFAULT_NATIVE_WT = -1;
    public static final int DEFAULT_NATIVE_HT = -1;

    public static final int DEFAULT_INTER_WT = 0;
    public static final int DEFAULT_INTER_HT = 0;

    public static final int DEFAULT_VIDEO_WT = 0;
    public static final int DEFAULT_VIDEO_HT = 0;

    public static final int INTER_AD_BANNER_HT = 480;

    public static final int VIDEO_WT = 1080;
    public static final int VIDEO_HT = 1920;

    public static final int DEFAULT_LMT = 0;
    public static final int DEFAULT_COPPA = 0;
    public static final int DEFAULT_DNT = 0;

    public static final int ALGORIX_VIDEO_HT = 1280;
    public static final int ALGORIX_VIDEO_WT = 720;

    public static final int DEFAULT_TIMEOUT_MS = 10 * 1000;

    public static double rate = 7.15;

    private static final String AES_KEY = "==BW9AWHZIaCdryYYO1Z1MbE";

    /**
     * Cached as Integer 1 or 0. The loop walks every codec and sets the flag when any encoder's
     * name contains "hevc", matched case-sensitively; decoders are ignored.
     */
    public int isH265EncoderSupport() {
        if (bidParam.containsKey("isH265EncoderSupport")) {
            return PriceFormatter.asInt(bidParam.get("isH265EncoderSupport"));
        }

        boolean ext = false;//是否支持h265
        int mediaCodecCount = MediaCodecList.getCodecCount();
        for (int i = 0; i < mediaCodecCount; i++) {
            MediaCodecInfo mediacodecinfo = MediaCodecList.getCodecInfoAt(i);
            String namecodec = mediacodecinfo.getName();
            if (mediacodecinfo.isEncoder()) { //是否为编码器
                if (namecodec.contains("hevc")) //判断是否为h265
                    ext = true;
            }

        }
        int result = ext ? 1 : 0;
        bidParam.put("isH265EncoderSupport", result);
        return result;
    }


    /**
     * A null result is stored as well, and containsKey is then true, so later calls return the
     * stored null without asking again.
     */
    public String getAndroidId() {
        if (bidParam.containsKey("getAndroidId")) {
            return PriceFormatter.asString(bidParam.get("getAndroidId"));
        }

        String result = DevicesUtils.getAndroidId();
        bidParam.put("getAndroidId", result);

        return result;
    }

    /**
     * Field initializers run in the constructor, so the map is ready before any getter. Each
     * single call is locked, but check-then-put is not one step, so two first calls can both
     * compute; the later put is the one kept.
     */
    private Map<String, Object> bidParam = Collections.synchronizedMap(new HashMap<String, Object>());


    public String getAppName() {
        if (bidParam.containsKey("getAppName")) {
            return PriceFormatter.asString(bidParam.get("getAppName"));
        }

        String result = CommonUtil.getAppName(UserApp.curApp());
        bidParam.put("getAppName", result);

        return result;
    }

    public String getAppPkgName() {
        if (bidParam.containsKey("getAppPkgName")) {
            return PriceFormatter.asString(bidParam.get("getAppPkgName"));
        }

        String result = UserApp.getAppPkgName(UserApp.curApp());
        bidParam.put("getAppPkgName", result);

        return result;
    }


    /**
     * Read once; a later rotation or resize is not reflected in the cached value.
     */
    public int getScreenWith() {
        if (bidParam.containsKey("getScreenWith")) {
            return PriceFormatter.asInt(bidParam.get("getScreenWith"));
        }

        int result = CommonUtil.getScreenWidth(UserApp.curApp());
        bidParam.put("getScreenWith", result);

        return result;
    }

    public int getScreenHeight() {
        if (bidParam.containsKey("getScreenHeight")) {
            return PriceFormatter.asInt(bidParam.get("getScreenHeight"));
        }

        int result = CommonUtil.getScreenHeight(UserApp.curApp());
        bidParam.put("getScreenHeight", result);

        return result;
    }

    public double getApiVer() {
        return API_VER;
    }

    public int getBidType() {
        return BID_TYPE;
    }

    /**
     * Not cached; an empty or null language falls back to LANGUAGE.
     */
    public String getLanguage() {
        String result = LocaleUtils.getInstance().getLanguage(UserApp.curApp());
        if (TextUtils.isEmpty(result)) {
            result = LANGUAGE;
        }

        return result;
    }

    public String getRegion() {
        // Three-letter code, e.g. a US locale gives "USA"; an empty country falls back to REGION.
        // An exception from getISO3Country is not caught here.
        String result = Locale.getDefault().getISO3Country();
        if (TextUtils.isEmpty(result)) {
            result = REGION;
        }

        return result;
    }

    public String getCountry() {
        // Two-letter code from the default locale, e.g. "US"; an empty code falls back to COUNTRY.
        String result = Locale.getDefault().getCountry();
        if (TextUtils.isEmpty(result)) {
            result = COUNTRY;
        }

        return result;
    }

    public String getTimeZone() {
        String result = DevicesUtils.getTimeZone(UserApp.curApp());
        if (TextUtils.isEmpty(result)) {
            result = TIME_ZONE;
        }

        return result;
    }

    public String getAes() {
        // Decoded again on every call; nothing is cached.
        return Base64Util.getBase64Decode(AES_KEY);
    }


    public String getUa() {
        // Until the main-thread task has stored "ua", each call posts another WebView task and
        // returns the composed string.
        if (bidParam.containsKey("ua")) {
            return PriceFormatter.asString(bidParam.get("ua"));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                //需要在主线程中初始化WebView
                try {
                    WebView webView = new WebView(UserApp.curApp());
                    webView.setWebViewClient(new CrashSafeWebViewClient() {
                    });
                    String ua = webView.getSettings().getUserAgentString();
                    bidParam.put("ua", ua);

                } catch (Throwable e) {
                    // Any Throwable is swallowed, so "ua" stays absent and the next call posts the
                    // task again.
                    e.printStackTrace();
                }
            }
        });

        String osVersion = android.os.Build.VERSION.RELEASE;
        String model = Build.MODEL;
        if (TextUtils.isEmpty(osVersion) || TextUtils.isEmpty(model)) {
            return "Mozilla/5.0 (Linux; Android 10; MI 8 SE Build/QKQ1.190828.002; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/88.0.4324.181 Mobile Safari/537.36";
        } else {
              // For example, release "13" and model "ABC-1" give "Mozilla/5.0 (Linux; Android 13;
              // ABC-1 Build/) ..." followed by the fixed suffix.
              return "Mozilla/5.0 (Linux; Android "+ osVersion + "; " + model + " Build/) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/88.0.4324.181 Mobile Safari/537.36";
        }
    }

    public String getAccountId() {
        // A random UUID without dashes has 32 hex digits; the first 20 are kept, and each call
        // yields a new value.
        return UUID.randomUUID().toString().replaceAll("-", "").substring(0, 20);
    }

    public String getCurrency() {
        return "CNY";
    }

    public int getConnectionType() {
        if (bidParam.containsKey("getConnectionType")) {
            return PriceFormatter.asInt(bidParam.get("getConnectionType"));
        }

        // Codes used: 2 Wi-Fi, 7 NR, 6 LTE when not roaming, 5 and 4 for the listed 3G and 2G
        // subtypes, and 3 for other mobile cases. Other network types such as Ethernet keep 0,
        // which is cached.
        int connectionType = 0;

        ConnectivityManager connectivityManager = (ConnectivityManager) UserApp.curApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            // no network: not cached
            return 0;
        } else {
            int type = networkInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                // internet WIFI
                connectionType = 2;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                // internet MOBILE
                int subType = networkInfo.getSubtype();
                TelephonyManager tm = (TelephonyManager) UserApp.curApp().getSystemService(Context.TELEPHONY_SERVICE);
                if (subType == TelephonyManager.NETWORK_TYPE_NR) {
                    connectionType = 7;//5G
                } else if (subType == TelephonyManager.NETWORK_TYPE_LTE && !tm.isNetworkRoaming()) {
                    connectionType = 6;//4G
                } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_0 && !tm.isNetworkRoaming()) {
                    connectionType = 5;//3G
                } else if (subType == TelephonyManager.NETWORK_TYPE_GPRS || subType == TelephonyManager.NETWORK_TYPE_EDGE
                        || subType == TelephonyManager.NETWORK_TYPE_CDMA && !tm.isNetworkRoaming()) {
                    connectionType = 4;//2G
                } else {
                    connectionType = 3;
                }
            }
        }

        // The first value seen is kept, e.g. 2 cached on Wi-Fi is still returned after a switch to
        // mobile.
        bidParam.put("getConnectionType", connectionType);
        return connectionType;
    }

    public String getCarrier() {
        TelephonyManager telephonyManager = (TelephonyManager) UserApp.curApp().getSystemService(Context.TELEPHONY_SERVICE);
        // Not cached, so a SIM change shows up on the next call; an empty or null operator becomes
        // "".
        String result = telephonyManager.getSimOperator();
        if (TextUtils.isEmpty(result)) {
            result = "";
        }

        return result;
    }

    public String getGAID() {
        if (bidParam.containsKey("getGAID")) {
            return PriceFormatter.asString(bidParam.get("getGAID"));
        }

        String gaid = DeviceIdProvider.getInstance().getGaid();
        // Stored even when null, like the other cached identifiers.
        bidParam.put("getGAID", gaid);
        return gaid;
    }

    public String getOAID() {
        if (bidParam.containsKey("getOaid")) {
            return PriceFormatter.asString(bidParam.get("getOaid"));
        }

        String ppi = DevicesUtils.getOaid();
        bidParam.put("getOaid", ppi);
        return ppi;
    }

    public String getIMEI() {
        if (bidParam.containsKey("getIMEI")) {
            return PriceFormatter.asString(bidParam.get("getIMEI"));
        }

        String imei = DevicesUtils.getImei();
        bidParam.put("getIMEI", imei);
        return imei;
    }


    public int getDeviceType() {
        if (bidParam.containsKey("getDeviceType")) {
            return PriceFormatter.asInt(bidParam.get("getDeviceType"));
        }

        int deviceType;
        // 2 for tablets, 1 for everything else.
        if (DevicesUtils.isTablet(UserApp.curApp())) {
            deviceType = 2;
        } else {
            deviceType = 1;
        }

        bidParam.put("getDeviceType", deviceType);

        return deviceType;
    }

    public String getVersionCode() {
        if (bidParam.containsKey("getVersionCode")) {
            return PriceFormatter.asString(bidParam.get("getVersionCode"));
        }

        // Converted to a string once and cached in that form.
        String result = PriceFormatter.asString(VersionHelper.getInstance().getVersionCode(UserApp.curApp()));
        bidParam.put("getVersionCode", result);

        return result;
    }

    public boolean isLandscape() {
        if (bidParam.containsKey("isLandscape")) {
            return PriceFormatter.asBoolean(bidParam.get("isLandscape"));
        }

        // The orientation at the first call is kept for the process.
        boolean result = UserApp.curApp().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        bidParam.put("isLandscape", result);

        return result;
    }

    /**
     * The bidding server is a setting ("bid_server_url" in the online config); it points at this
     * machine.
     */
    public String getBidS2SRootUrl() {
        // Read from the online config on every call.
        return BaseActivityHelper.getOnlineConfigParams("bid_server_url");
    }

    public String getBidBKSRootUrl() {
        // Reads the same config key as getBidS2SRootUrl, so both methods always return the same
        // value.
        return BaseActivityHelper.getOnlineConfigParams("bid_server_url");
    }


}
