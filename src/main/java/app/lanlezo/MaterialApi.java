/*
 * Sends encrypted POST requests for material and grouping data. Each fetch method builds a common
 * parameter map with buildParams, looks up an endpoint path by name in AssetCipher, prefixes it
 * with the "baseUrl" value, and passes the URL, parameters and aesKey to EncryptedRequester. The
 * raw response string reaches the ResultCallback, or null on any error. buildParams also adds a
 * "pushDay" counter from computeDayNo. That method counts distinct launch days in MmkvStore and
 * keeps the count, plus the gap in days, for the life of the process.
 */
package app.lanlezo;

import game.sdk.bridge.ErrorCallback;
import game.sdk.bridge.ResultCallback;

import android.content.Context;

import com.dorratro.app.base.BaseApplication;
import com.common.common.UserApp;
import com.common.common.utils.DevicesUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import achievement.AssetCipher;

import app.bitmap.AppConfig;
import app.bitmap.MmkvStore;

import app.paint.debug.EncryptedRequester;
import app.paint.debug.Logger2;
import game.sdk.bridge.SdkHelper;

public class MaterialApi {
    private static MaterialApi instance;
    /**
     * Days since the stored launch time; set only when computeDayNo reaches its dated branch, and
     * null until then.
     */
    public Integer launchInterval;
    /**
     * Read once when the singleton is built and reused for every encrypted request.
     */
    public String aesKey;
    /**
     * Caches the day number; once set, computeDayNo returns it without touching storage, so the
     * stored counter advances at most once per process.
     */
    private Integer pushDayNo;
    // AES 密钥

    private MaterialApi() {
        AssetCipher assetsProvider = AssetCipher.getInstance();
        this.aesKey = assetsProvider.getValue("AES_KEY");
    }

    public static MaterialApi getInstance() {
        if (instance == null) {
            synchronized (MaterialApi.class) {
                if (instance == null) {
                    instance = new MaterialApi();
                }
            }
        }
        return instance;
    }

    /**
     * 获取主分组列表
     */
    public void fetchMainGroup(int appGroupId, final ResultCallback<String> callback) {
        HashMap<String, Object> params = buildParams(appGroupId);
        String url = buildUrl(AssetCipher.getInstance().getValue("getMainGroup"));

        // Success and failure go to the same callback. The error code and message are dropped, so
        // callers can only detect failure by a null result.
        EncryptedRequester.postEncryptedMap(url, params, aesKey, new ErrorCallback() {
            @Override
            public void onSuccess(String response) {
                if (callback != null) {
                    callback.onResult(response);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * 获取探索数据
     */
    public void fetchExplore(int appGroupId, final ResultCallback<String> callback) {
        HashMap<String, Object> params = buildParams(appGroupId);
        // Follows the same request and callback pattern as fetchMainGroup, using the
        // "getExploreAll" endpoint.
        String url = buildUrl(AssetCipher.getInstance().getValue("getExploreAll"));

        EncryptedRequester.postEncryptedMap(url, params, aesKey, new ErrorCallback() {
            @Override
            public void onSuccess(String response) {
                if (callback != null) {
                    callback.onResult(response);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * 构建 URL
     */
    public String buildUrl(String path) {
        // Plain concatenation with no separator added, so the slash must come from either the base
        // value or the path.
        return AssetCipher.getInstance().getValue("baseUrl") + path;
    }

    public Integer getLaunchInterval(Context context) {
        // Gives computeDayNo a chance to set the interval. It stays null when the context is null,
        // or when the stored time is later than the clock.
        if (launchInterval == null) {
            computeDayNo(context);
        }
        if (launchInterval == null) {
            // Falls back to 1 in those cases, so callers never get null.
            launchInterval = 1;
        }
        return launchInterval;
    }

    /**
     * 计算天数编号
     */
    public int computeDayNo(Context context) {
        // Returns 0 without caching, so a later call with a real context still computes the day.
        if (context == null)
            return 0;

        // 如果已经计算过，直接返回缓存值
        if (pushDayNo != null) {
            return pushDayNo;
        }

        int dayNo = 0;

        // 1. 获取上次启动时间
        int lastTime = (int) MmkvStore.getData("userLastLaunchTime", 0);

        // 2. 如果是首次启动
        if (lastTime == 0) {
            // 激活时间保存为当前时间（单位：秒）
            long now = System.currentTimeMillis() / 1000;
            // On the first launch the stored time equals now. The check below then sees the same
            // day, the interval is 0, and dayNo keeps the stored default of 1.
            lastTime = (int) now;
            MmkvStore.saveData("userLastLaunchTime", lastTime);
        }

        // 3. 获取当前时间（秒）
        long now = System.currentTimeMillis() / 1000;

        // 4. 计算是否是同一天或第几天
        if (lastTime != 0 && now >= lastTime) {
            Calendar lastTimeCalendar = Calendar.getInstance();
            // The widening to long comes before multiplying by 1000; in int, seconds times 1000
            // would overflow.
            lastTimeCalendar.setTimeInMillis((long) lastTime * 1000);
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTimeInMillis(now * 1000);

            // 检查是否是同一天
            boolean isSameDay = (lastTimeCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR) &&
                    lastTimeCalendar.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH) &&
                    lastTimeCalendar.get(Calendar.DAY_OF_MONTH) == nowCalendar.get(Calendar.DAY_OF_MONTH));

            // 计算距上次启动的天数间隔
            launchInterval = 0;
            // Within one year the gap is the difference in day-of-year, so Mar 1 (day 60) to Mar 3
            // (day 62) gives 2. Across years it is whole 24-hour periods, so Dec 30 10:00 to Jan 2
            // 10:00 gives 3.
            if (!isSameDay && lastTimeCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {
                launchInterval = nowCalendar.get(Calendar.DAY_OF_YEAR) - lastTimeCalendar.get(Calendar.DAY_OF_YEAR);
            } else if (!isSameDay && lastTimeCalendar.get(Calendar.YEAR) != nowCalendar.get(Calendar.YEAR)) {
                launchInterval = (int) ((nowCalendar.getTimeInMillis() - lastTimeCalendar.getTimeInMillis()) / 86400000);
            }

            // A count of distinct launch days, defaulting to 1 when nothing has been stored.
            dayNo = (int) MmkvStore.getData("userLauDayNoInterval", 1);

            // Only a new calendar day raises the count and moves the stored time forward. Launches
            // on three separate days give 1, 2 and 3, whatever the gaps between them.
            if (!isSameDay) {
                dayNo += 1;
                MmkvStore.saveData("userLastLaunchTime", (int) now);
                MmkvStore.saveData("userLauDayNoInterval", dayNo);
            }

            // 缓存天数编号
            pushDayNo = dayNo;
        } else {
            // The clock is earlier than the stored time: report day 1 and leave storage unchanged.
            pushDayNo = 1;
        }
        return pushDayNo;
    }

    /**
     * Returns a new HashMap on each call, so callers can add paging keys without affecting other
     * requests.
     */
    public HashMap<String, Object> buildParams(int appGroupId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("appGroupId", appGroupId);
        params.put("userId", DevicesUtils.getDeviceId());
        params.put("os", "android");
        params.put("apiVer", "3.0");
        params.put("accountId", 0);
        params.put("state", 1);
        params.put("appVer", Logger2.getAppVersion(UserApp.curApp()));
        params.put("packageName", UserApp.curApp().getPackageName());
        params.put("dbtId", SdkHelper.getRegionCode());
        // Locale.ENGLISH keeps the uppercase country code the same whatever the device's default
        // locale is.
        params.put("countryCode", DevicesUtils.getCountry(BaseApplication.cur().getMainAct()).toUpperCase(Locale.ENGLISH));
        if (AppConfig.isOpenSourceBFor(appGroupId)) {
            // Sent only for groups in the B variant; other groups leave out the key.
            params.put("group", 1);
        }
        // The first call with a live application updates the stored launch data; later calls reuse
        // the cached day number.
        params.put("pushDay", computeDayNo(BaseApplication.cur()));
        return params;
    }

    // ============ 素材列表相关方法 ============

    /**
     * 获取所有群组的素材列表
     * 
     * @param appGroupId 应用组ID
     * @param pageNum    页码
     * @param pageSize   每页大小
     * @param callback   回调接口
     */
    public void fetchGroupMaterials(int appGroupId, int pageNum, int pageSize, final ResultCallback<String> callback) {
        Map<String, Object> params = buildParams(appGroupId);
        // Paging values are added to the shared base parameters unchanged; no range check happens
        // here.
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        String url = buildUrl(AssetCipher.getInstance().getValue("getAllGroupMaterial"));

        EncryptedRequester.postEncryptedMap(url, params, aesKey, new ErrorCallback() {
            @Override
            public void onSuccess(String response) {
                if (callback != null) {
                    callback.onResult(response);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    // Failure reaches the caller as null, the same as in the other fetch methods.
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * 获取主分组中群组的素材列表
     * 
     * @param appGroupId 应用组ID
     * @param groupId    群组ID
     * @param pageNum    页码
     * @param pageSize   每页大小
     * @param callback   回调接口
     */
    public void fetchMainGroupMaterials(int appGroupId, int groupId, int pageNum, int pageSize,
                                        final ResultCallback<String> callback) {
        Map<String, Object> params = buildParams(appGroupId);
        // groupId picks the group within the main group, alongside the usual paging fields.
        params.put("groupId", groupId);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        String url = buildUrl(AssetCipher.getInstance().getValue("getMainGroupMaterial"));

        EncryptedRequester.postEncryptedMap(url, params, aesKey, new ErrorCallback() {
            @Override
            public void onSuccess(String response) {
                if (callback != null) {
                    callback.onResult(response);
                }
            }

            @Override
            public void onError(int code, String message) {
                // The error code and message are dropped here too; only null reaches the callback.
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }
}
