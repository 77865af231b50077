/*
 * Retrofit declaration of the remote endpoints, each returning Call<String> so ApiManager receives
 * the raw body and decodes it itself. GET methods take one ENCODE_DATA query value built by
 * ApiManager.encodeParams, and most POST methods take a JSON RequestBody built by
 * ApiManager.toRequestBody. Paths are relative and resolve against the baseUrl given to Retrofit
 * in ApiManager.getApiService, and every request passes through the interceptors configured there.
 */
package app.network2;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiService {
    // 获取 Sys Conf
    @GET("api/freecolor/task/getSysConf")
    @Headers("Content-Type:application/json; charset=UTF-8")
    Call<String> getSysConf();

    // 获取 Follower
    @GET("api/freecolor/follow/getFollowerList")
    @Headers("Content-Type:application/json; charset=UTF-8")
    Call<String> getFollowerList(@Query("ENCODE_DATA") String params);

    // 获取用户信息
    @GET("api/usercustom/getUserinfo")
    @Headers("Content-Type:application/json; charset=UTF-8")
    Call<String> getUserInfo();

    // 获取第三方用户信息
    @GET("api/user/getThirdUserInfo")
    @Headers("Content-Type:application/json; charset=UTF-8")
    Call<String> getThirdUserInfo(@Query("ENCODE_DATA") String params);

    // 获取广场任务详情
    @GET("api/freecolor/task/getSquareTaskDetail")
    @Headers("Content-Type:application/json; charset=UTF-8")
    Call<String> getSquareTaskDetail(@Query("ENCODE_DATA") String params);

    // 取消对某人关注
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("api/freecolor/follow/cancel")
    Call<String> cancelFollow(@Body RequestBody params);

    // 扣除用户积分
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("api/freecolor/task/desUserScore")
    Call<String> decreaseUserScore(@Body RequestBody params);

    // 更新个人信息
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("api/user/profile")
    Call<String> updateProfile(@Body RequestBody params);

    // 发布视频任务
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("api/freecolor/task/releaseVideoTask")
    Call<String> releaseVideoTask(@Body RequestBody params);

    // 获取用户未读消息数
    @GET("api/freecolor/notification/getUnReadNum")
    @Headers("Content-Type:application/json; charset=UTF-8")
    Call<String> getUnReadNum();

    // 获取我的任务
    @GET("api/freecolor/task/myTasksList")
    @Headers("Content-Type:application/json; charset=UTF-8")
    Call<String> getMyTasksList(@Query("ENCODE_DATA") String params);

    // 任务积分
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("api/freecolor/task/coinsTask")
    Call<String> addCoinsTask(@Body RequestBody params);

    // 获取广场任务列表
    @GET("api/freecolor/task/getSquareTaskList")
    @Headers("Content-Type:application/json; charset=UTF-8")
    Call<String> getSquareTaskList(@Query("ENCODE_DATA") String params);

    // 清空消息列表
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("api/freecolor/notification/clear")
    Call<String> clear();

    // 创建关注
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("api/freecolor/follow/create")
    Call<String> createFollow(@Body RequestBody params);

    // App登录
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("api/usercustom/appLogin")
    Call<String> appLogin(@Header("without_token") String token, @Body RequestBody params);

    // 点赞广场任务
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("api/freecolor/task/zanSquareTask")
    Call<String> likeSquareTask(@Body RequestBody params);

    // 发布任务
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("api/freecolor/task/releaseTask")
    Call<String> releaseTask(@Body RequestBody params);

    // 增加用户积分
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("api/freecolor/task/addUserScore")
    Call<String> addUserScore(@Body RequestBody params);

    // 星标广场任务
    @POST("api/freecolor/task/starSquareTask")
    @Headers("Content-Type:application/json; charset=UTF-8")
    Call<String> starSquareTask(@Body RequestBody params);

    // 获取粉丝列表
    @GET("api/freecolor/follow/getFansList")
    @Headers("Content-Type:application/json; charset=UTF-8")
    Call<String> getFansList(@Query("ENCODE_DATA") String params);

    // 获取我的星标列表
    @GET("api/freecolor/task/myStarList")
    @Headers("Content-Type:application/json; charset=UTF-8")
    Call<String> getMyStarList(@Query("ENCODE_DATA") String params);

    // 获取消息列表
    @GET("api/freecolor/notification/getNotificationList")
    @Headers("Content-Type:application/json; charset=UTF-8")
    Call<String> getNotificationList(@Query("ENCODE_DATA") String params);

    // 上传文件
    @Multipart
    @POST("api/common/upload")
    Call<String> uploadFile(@Part MultipartBody.Part file);

    // 同步用户积分
    @POST("api/freecolor/task/syncUserScore")
    @Headers("Content-Type:application/json; charset=UTF-8")
    Call<String> syncUserScore(@Body RequestBody params);
}
