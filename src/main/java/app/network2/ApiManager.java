/*
 * Singleton client that encodes request parameters, sends them to a remote API through a lazily
 * built Retrofit service, and turns each reply into an ApiResponse. Each request method builds a
 * parameter map and encodes it with encodeParams (one ENCODE_DATA query value for GET calls) or
 * toRequestBody (a JSON body wrapping ENCODE_DATA for POST calls). It then either enqueues the
 * call with buildCallback or runs it synchronously. Every reply goes through parseResponse, which
 * reads the code and transforms data using aesKey. Enqueued calls report through ErrorCallback;
 * synchronous ones return a value, null or -1 and must run off the Android main thread.
 */
package app.network2;

import game.sdk.bridge.ErrorCallback;
import game.sdk.bridge.SdkHelper;

import app.bitmap.AppUtils;
import app.lanlezo.TaskExecutors;
import app.media.GsonHolder;
import app.network.HeaderInterceptor;
import app.network.TokenInterceptor;
import app.paint.debug.Logger2;

import achievement.AssetCipher;

import android.text.TextUtils;
import android.util.Log;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.main.data.bean.ApiResponse;
import com.myproject.paintcore.main.data.bean.UrlInfo;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiManager {
    /**
     * Both values are read from AssetCipher once, when the singleton is built. aesKey is the key
     * argument in parseResponse, and baseUrl is only read when getApiService first builds
     * Retrofit, so changing baseUrl later does not redirect the cached service.
     */
    public String aesKey = AssetCipher.getInstance().getValue("AES_KEY_FY");
    public String baseUrl = AssetCipher.getInstance().getValue("baseUrl_FY");
    /**
     * Built on first use by getApiService and reused for every later request.
     */
    private ApiService apiService;
    private static ApiManager instance;

    private ApiManager() {

    }

    /**
     * Checks instance before and after taking the class lock, so the lock is only taken while no
     * instance exists yet.
     */
    public static ApiManager getInstance() {
        if (instance == null) {
            synchronized (ApiManager.class) {
                if (instance == null) {
                    instance = new ApiManager();
                }
            }
        }
        return instance;
    }

    /**
     * Serializes the map to JSON and passes it through SdkHelper.transformKey; the result becomes
     * the ENCODE_DATA query value. A null or empty map yields null, which Retrofit omits from the
     * query, so the request goes out with no parameters.
     */
    private String encodeParams(Map<String, Object> paramsMap) {
        if (paramsMap == null || paramsMap.isEmpty()) {
            return null;
        }
        String requestJson = GsonHolder.getGson().toJson(paramsMap);
        return SdkHelper.transformKey(requestJson);
    }

    /**
     * Same encoding as encodeParams, but the transformed string becomes the ENCODE_DATA field of a
     * second JSON object sent as a UTF-8 JSON body, e.g. {"user_id":"42"} becomes
     * {"ENCODE_DATA":"<transformed text>"}. Returns null for a null or empty map.
     */
    private RequestBody toRequestBody(Map<String, Object> paramsMap) {
        if (paramsMap == null || paramsMap.isEmpty()) {
            return null;
        }
        String requestJson = GsonHolder.getGson().toJson(paramsMap);
        requestJson = SdkHelper.transformKey(requestJson);
        Map<String, Object> encryRequestMap = new HashMap<>();
        encryRequestMap.put("ENCODE_DATA", requestJson);
        String finalRequest = GsonHolder.getGson().toJson(encryRequestMap);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), finalRequest);
        return body;
    }

    /**
     * Reads code with org.json before Gson parsing, so a body without an integer code throws
     * JSONException. On 200 a non-empty data string is replaced by SdkHelper.formatValue output
     * using aesKey and a fixed 16-character second argument. For other codes data stays as
     * received and the code read from the JSON is set on the result.
     */
    private ApiResponse parseResponse(Response<String> response) throws JSONException {
        String body = response.body();
        ApiResponse baseResponse = new ApiResponse();
        JSONObject object = new JSONObject(body);
        int code = object.getInt("code");
        if (200 == code) {
            baseResponse = GsonHolder.getGson().fromJson(body, ApiResponse.class);
            if (!TextUtils.isEmpty(baseResponse.data)) {
                baseResponse.data = SdkHelper.formatValue(baseResponse.data, aesKey, "1234567890123456");
                Logger2.log("Request", "解密数据:" + baseResponse.data);
            }
        } else {
            baseResponse = GsonHolder.getGson().fromJson(body, ApiResponse.class);
            baseResponse.code = code;
        }
        return baseResponse;
    }

    /**
     * Synchronized so concurrent first calls build only one Retrofit service.
     */
    private synchronized ApiService getApiService() {
        if (apiService == null) {
            OkHttpClient.Builder genericClient = new OkHttpClient.Builder();
            // OkHttp runs application interceptors in the order added, so the logging interceptor,
            // added last, sees the headers set by the two before it.
            genericClient.addInterceptor(new HeaderInterceptor());
            genericClient.addInterceptor(new TokenInterceptor());
            genericClient.connectTimeout(15, TimeUnit.SECONDS);
            genericClient.readTimeout(30, TimeUnit.SECONDS);
            genericClient.writeTimeout(30, TimeUnit.SECONDS);
            if (Logger2.debugEnabled) {
                HttpLoggingInterceptor httpLoggingInterceptor =
                        new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                            @Override
                            public void log(String message) {
                                try {
                                    // Each logged line is URL-decoded as UTF-8, which also turns
                                    // '+' into a space, before chunked output. A line with a
                                    // malformed percent sequence throws, is printed as a stack
                                    // trace and is not logged.
                                    String text = URLDecoder.decode(message, "utf-8");
                                    logResponse(text);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                genericClient.addInterceptor(httpLoggingInterceptor);
            }
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(genericClient.build())
                    .build();
            apiService = retrofit.create(ApiService.class);
        }
        return apiService;
    }

    /**
     * @param userId   第三方用户的ID
     * @param nickName 第三方用户的昵称
     * @param callback 回调函数
     */
    public void fetchThirdUserInfo(String userId, String nickName, ErrorCallback callback) {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }
        if (!TextUtils.isEmpty(nickName)) {
            params.put("nickname", nickName);
        }
        // With both arguments empty the map is empty, encodeParams returns null and the query
        // carries no ENCODE_DATA.
        String encodeParams = encodeParams(params);
        Call<String> call = getApiService().getThirdUserInfo(encodeParams);
        call.enqueue(buildCallback(callback));
    }

    /**
     * Wraps an ErrorCallback in a Retrofit callback; both outcomes are handed to
     * TaskExecutors.executeColorInDeep before the ErrorCallback runs. onError receives the server
     * code for a parsed non-200 reply, -1 for a non-2xx HTTP status, -2 when parsing throws and -3
     * when the call itself fails. A null ErrorCallback drops the result.
     */
    private Callback<String> buildCallback(ErrorCallback errorCallback) {
        return new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                TaskExecutors.getInstance().executeColorInDeep(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            try {
                                ApiResponse wrapper = parseResponse(response);
                                if (wrapper.code == 200) {
                                    if (errorCallback != null) {
                                        // onSuccess runs inside the try, so an exception it throws
                                        // is also reported as onError(-2) after onSuccess has
                                        // already run.
                                        errorCallback.onSuccess(wrapper.data);
                                    }
                                } else {
                                    if (errorCallback != null) {
                                        errorCallback.onError(wrapper.code, wrapper.msg);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (errorCallback != null) {
                                    errorCallback.onError(-2, "Decode body is error");
                                }
                            }
                        } else {
                            if (errorCallback != null) {
                                errorCallback.onError(-1, "Response is error");
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                TaskExecutors.getInstance().executeColorInDeep(new Runnable() {
                    @Override
                    public void run() {
                        if (errorCallback != null) {
                            errorCallback.onError(-3, "Net is error");
                        }
                    }
                });
            }
        };
    }

    public void fetchSquareTaskDetail(long taskId, String mediaType, ErrorCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // taskId is a long and travels as a JSON number; mediaType is added even when null or
        // empty.
        params.put("task_id", taskId);
        params.put("media_type", mediaType);

        String encodeParams = encodeParams(params);
        Call<String> call = getApiService().getSquareTaskDetail(encodeParams);
        call.enqueue(buildCallback(callback));
    }

    public void cancelFollow(String userId, ErrorCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        RequestBody body = toRequestBody(params);

        Call<String> call = getApiService().cancelFollow(body);
        call.enqueue(buildCallback(callback));
    }

    /**
     * Sends taskType as coins_num to the decreaseUserScore endpoint.
     */
    public void releaseTask(int taskType, String param, ErrorCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("coins_num", taskType);
        // An empty param becomes a random UUID with its four dashes removed, a 32-character hex
        // string, so each such call sends a fresh order_id.
        params.put("order_id", TextUtils.isEmpty(param) ? UUID.randomUUID().toString().replaceAll("-", "") : param);

        RequestBody body = toRequestBody(params);

        Call<String> call = getApiService().decreaseUserScore(body);
        call.enqueue(buildCallback(callback));
    }

    /**
     * Sends page and page_size through the getFollowerList endpoint.
     */
    public void fetchSysConf(int pageNum, int pageSize, ErrorCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", pageNum);
        params.put("page_size", pageSize);

        String encodeParams = encodeParams(params);
        Call<String> call = getApiService().getFollowerList(encodeParams);
        call.enqueue(buildCallback(callback));
    }

    /**
     * Runs synchronously. When avatarFile is set it is uploaded first and the returned URL
     * replaces avatar; an upload failure shows a toast and returns null without sending the
     * update. On code 200 returns a map holding only the avatar and nickname that were sent. Codes
     * 117 and 118 and any other code each show a toast and return null, an exception shows the
     * generic toast, and a non-2xx HTTP reply returns null with no toast.
     */
    public Map<String, String> updateProfile(String avatarFile, String avatar, String nickName) {
        if (!TextUtils.isEmpty(avatarFile)) {
            avatar = uploadFile(avatarFile);
            if (TextUtils.isEmpty(avatar)) {
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger2.showToast(BaseApplication.cur(), R.string.projet_a_234);
                    }
                });
                return null;
            }
        }

        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(avatar)) {
            params.put("avatar", avatar);
        }
        if (!TextUtils.isEmpty(nickName)) {
            params.put("nickname", nickName);
        }

        // With neither avatar nor nickName set the map is empty and body is null; Retrofit rejects
        // a null @Body when the call runs, which lands in the catch below.
        RequestBody body = toRequestBody(params);

        try {
            Call<String> call = getApiService().updateProfile(body);
            Response<String> response = call.execute();
            if (response.isSuccessful()) {
                ApiResponse wrapper = parseResponse(response);
                // Comparing code + "" with "200" is the same test as code == 200.
                if ("200".equalsIgnoreCase(wrapper.code + "")) {
                    Map<String, String> result = new HashMap<>();
                    if (!TextUtils.isEmpty(avatar)) {
                        result.put("avatar", avatar);
                    }

                    if (!TextUtils.isEmpty(nickName)) {
                        result.put("nickname", nickName);
                    }
                    return result;
                } else if ("117".equalsIgnoreCase(wrapper.code + "")) {
                    AppUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger2.showToast(BaseApplication.cur(), R.string.projet_a_296);
                        }
                    });
                } else if ("118".equalsIgnoreCase(wrapper.code + "")) {
                    AppUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger2.showToast(BaseApplication.cur(), R.string.projet_a_298);
                        }
                    });
                } else {
                    AppUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger2.showToast(BaseApplication.cur(), R.string.projet_a_234);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Logger2.showToast(BaseApplication.cur(), R.string.projet_a_234);
                }
            });
        }
        return null;
    }

    /**
     * Synchronous; returns data parsed as a long on code 200 and -1 otherwise, including when data
     * is not a number. elementIds are serialized to a JSON string first, so params_json travels as
     * a string nested inside the encoded JSON, and it is left out when the list is null or empty.
     */
    public long releaseVideoTask(String videoUrl, List<MaterialInfo> elementIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("video_url", videoUrl);
        if (elementIds != null && !elementIds.isEmpty()) {
            params.put("params_json", GsonHolder.getGson().toJson(elementIds));
        }

        RequestBody body = toRequestBody(params);

        try {
            Call<String> call = getApiService().releaseVideoTask(body);
            Response<String> response = call.execute();
            if (response.isSuccessful()) {
                ApiResponse wrapper = parseResponse(response);
                if (200 == wrapper.code) {
                    return Long.parseLong(wrapper.data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public void fetchUserInfo(ErrorCallback callback) {
        Call<String> call = getApiService().getUserInfo();
        call.enqueue(buildCallback(callback));
    }

    public void fetchUnReadNum(ErrorCallback callback) {
        Call<String> call = getApiService().getUnReadNum();
        call.enqueue(buildCallback(callback));
    }

    /**
     * Requests a fixed first page of up to 1000 entries, with media_type, through the
     * getMyTasksList endpoint.
     */
    public void fetchFollowerList(String mediaType, ErrorCallback callback) {
        Map<String, Object> params = new HashMap<>();
        int pageNum = 1;
        int pageSize = 1000;
        params.put("page", pageNum);
        params.put("page_size", pageSize);
        params.put("media_type", mediaType);

        String encodeParams = encodeParams(params);
        Call<String> call = getApiService().getMyTasksList(encodeParams);
        call.enqueue(buildCallback(callback));
    }

    public void addCoinsTask(long taskId, int coinads, ErrorCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("task_id", taskId);
        // coinads is sent under the key coins_num next to task_id.
        params.put("coins_num", coinads);

        RequestBody body = toRequestBody(params);
        Call<String> call = getApiService().addCoinsTask(body);
        call.enqueue(buildCallback(callback));
    }

    /**
     * sort is sent under the key scene, and user_id is only added when non-empty.
     */
    public void fetchSquareTaskList(int page, int pageSize, String mediaType, String sort, String userId, ErrorCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("page_size", pageSize);
        params.put("media_type", mediaType);
        params.put("scene", sort);
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }

        String encodeParams = encodeParams(params);
        Call<String> call = getApiService().getSquareTaskList(encodeParams);
        call.enqueue(buildCallback(callback));
    }

    public void clearNotifications(ErrorCallback callback) {
        Call<String> call = getApiService().clear();
        call.enqueue(buildCallback(callback));
    }

    public void createFollow(String user_id, ErrorCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", user_id);

        RequestBody body = toRequestBody(params);
        Call<String> call = getApiService().createFollow(body);
        call.enqueue(buildCallback(callback));
    }

    /**
     * Synchronous and, unlike the other blocking calls, passes IOException and JSONException to
     * the caller instead of catching them; it also skips the HTTP status check. The device id goes
     * out as both openid and device_id, with the without_token header set to "1". Returns data on
     * code 200, else null.
     */
    public String loginWithDevice() throws IOException, JSONException {
        Map<String, Object> params = new HashMap<>();
        params.put("openid", SdkHelper.getDeviceId());
        params.put("device_id", SdkHelper.getDeviceId());

        RequestBody body = toRequestBody(params);
        Call<String> call = getApiService().appLogin("1", body);
        Response<String> response = call.execute();
        ApiResponse wrapper = parseResponse(response);
        if (200 == wrapper.code) {
            return wrapper.data;
        }
        return null;
    }

    public void zanSquareTask(long taskId, int type, ErrorCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("task_id", taskId);
        params.put("handle_type", type);

        RequestBody body = toRequestBody(params);
        Call<String> call = getApiService().likeSquareTask(body);
        call.enqueue(buildCallback(callback));
    }

    /**
     * elementInfo must be non-null: its id is read outside the try, so null throws to the caller.
     * It is sent as element_id and as a one-element list serialized into params_json, and diyImgId
     * goes under progress. Returns data as a long on code 200, else -1.
     */
    public long releaseDiyTask(String originCoverImg, String coverImg, int diyImgId, MaterialInfo elementInfo, int useDiyType) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("origin_cover_img", originCoverImg);

        if (!TextUtils.isEmpty(coverImg)) {
            paramsMap.put("cover_img", coverImg);
        }

        paramsMap.put("element_id", elementInfo.id);

        ArrayList<MaterialInfo> elementItemInfos = new ArrayList<>();
        elementItemInfos.add(elementInfo);
        paramsMap.put("params_json", GsonHolder.getGson().toJson(elementItemInfos));

        paramsMap.put("progress", diyImgId);
        paramsMap.put("useDiyType", useDiyType);

        RequestBody body = toRequestBody(paramsMap);

        try {
            Call<String> call = getApiService().releaseTask(body);
            Response<String> response = call.execute();
            if (response.isSuccessful()) {
                ApiResponse wrapper = parseResponse(response);
                if (200 == wrapper.code) {
                    return Long.parseLong(wrapper.data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public void submitCoinsOrder(int coins, String order, ErrorCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("coins_num", coins);
        // Same order_id default as releaseTask; sent to the addUserScore endpoint.
        params.put("order_id", TextUtils.isEmpty(order) ? UUID.randomUUID().toString().replaceAll("-", "") : order);

        RequestBody body = toRequestBody(params);

        Call<String> call = getApiService().addUserScore(body);
        call.enqueue(buildCallback(callback));
    }

    /**
     * Synchronous multipart upload of the file under form field file with its own name; on code
     * 200 data is parsed as UrlInfo and its fullurl returned. Any failure returns null, which
     * updateProfile treats as an aborted upload.
     */
    public String uploadFile(String path) {
        File file = new File(path);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        try {
            Call<String> call = getApiService().uploadFile(body);
            Response<String> response = call.execute();
            if (response.isSuccessful()) {
                ApiResponse wrapper = parseResponse(response);
                if (200 == wrapper.code) {
                    UrlInfo sign = GsonHolder.getGson().fromJson(wrapper.data, UrlInfo.class);
                    return sign.fullurl;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void starSquareTask(long taskId, int handleType, ErrorCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("task_id", taskId);
        params.put("handle_type", handleType);

        RequestBody body = toRequestBody(params);
        Call<String> call = getApiService().starSquareTask(body);
        call.enqueue(buildCallback(callback));
    }

    /**
     * Sends page and page_size through the getNotificationList endpoint.
     */
    public void fetchFansList(int page, int pageSize, ErrorCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("page_size", pageSize);

        String encodeParams = encodeParams(params);
        Call<String> call = getApiService().getNotificationList(encodeParams);
        call.enqueue(buildCallback(callback));
    }

    public void fetchSysConfAsync(ErrorCallback callback) {
        Call<String> call = getApiService().getSysConf();
        call.enqueue(buildCallback(callback));
    }

    /**
     * Splits long messages so each piece stays within Logcat's per-entry size limit: a
     * 7000-character message prints as pieces of 3072, 3072 and 856 characters. Null or empty
     * input, or debug logging turned off, prints nothing.
     */
    public void logResponse(String message) {
        if (!Logger2.debugEnabled) {
            return;
        }
        if (message == null || message.length() == 0) {
            return;
        }
        int maxLogSize = 3 * 1024;
        if (message.length() <= maxLogSize) {
            Log.d("App-Request", message);
        } else {
            // log long messages in chunks
            while (message.length() > maxLogSize) {
                String sonJson = message.substring(0, maxLogSize);
                message = message.substring(maxLogSize);
                Log.d("App-Request", sonJson);
            }
            Log.d("App-Request", message);
        }
    }

    public void syncUserScore(int coins, String order, ErrorCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("coins_num", coins);
        // Same order_id default as releaseTask; sent to the syncUserScore endpoint.
        params.put("order_id", TextUtils.isEmpty(order) ? UUID.randomUUID().toString().replaceAll("-", "") : order);

        RequestBody body = toRequestBody(params);

        Call<String> call = getApiService().syncUserScore(body);
        call.enqueue(buildCallback(callback));
    }

    /**
     * Sends page and page_size through the getFansList endpoint.
     */
    public void fetchMyStarList(int page, int pageSize, ErrorCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("page_size", pageSize);

        String encodeParams = encodeParams(params);
        Call<String> call = getApiService().getFansList(encodeParams);
        call.enqueue(buildCallback(callback));
    }

    /**
     * Sends page and page_size through the getMyStarList endpoint.
     */
    public void fetchMyTasksList(int page, int pageSize, ErrorCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("page_size", pageSize);

        String encodeParams = encodeParams(params);
        Call<String> call = getApiService().getMyStarList(encodeParams);
        call.enqueue(buildCallback(callback));
    }
}
