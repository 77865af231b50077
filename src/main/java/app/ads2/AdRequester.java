/*
 * Fetches API ads for one position type and hands the outcome to an AdResultListener. request and
 * requestFeed either serve apiID 21 from the ads list in the config held by AdConfigManager, or
 * send a Volley StringRequest whose URL carries the cfgVer of the cached response. Response
 * handlers save the body through AdResponseParser and read it back with readLocalData, so
 * listeners get the cached copy rather than the raw body. request also decrypts the body and
 * checks its status, and it reports each request, success and failure through AdEventReporter. It
 * parses icon responses on their own and stores them in IconCache.
 */
package app.ads2;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.HostConstants;
import com.self.api.config.bean.AdsList;
import com.self.api.config.bean.ConfigRootBean;
import com.self.api.icon.IconCache;
import com.self.api.utils.SDKException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import adconfig.AdConfigManager;

import adicon.IconResponse;

import adsdk.AdCache;
import adsdk.AdEventReporter;
import logging.AdLogger;
import adsdk.AdResponse;
import adsdk.AdResponseParser;
import adsdk.AdResultListener;
import adsdk.AdTracker;
import adsdk.AdUrlBuilder;



import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is bound to a single position type, and every request it makes uses the context and
 * shared Volley queue taken by the constructor.
 */
public class AdRequester {
    private long mRequestTime = 0;
    public String positionType;
    public VolleySingleton volleySingleton;
    public Context ctx;
    /**
     * Initial timeout in milliseconds that createRequest passes to DefaultRetryPolicy.
     */
    private static final int TIME_OUT = 5000;

    public AdRequester(Context ctx, String positionType) {
        this.ctx = ctx;
        this.positionType = positionType;
        volleySingleton = VolleySingleton.getInstance(ctx);
    }

    /**
     * Wraps the URL in a StringRequest whose getBizName returns the ads API host's biz name;
     * requestFeed repeats this override inline instead of calling here.
     */
    private StringRequest createRequest(String url, Response.Listener<String> listener,  Response.ErrorListener errorListener) {
        AdLogger.LogD(this.positionType,"request url: " + url);
        StringRequest stringRequest = new StringRequest(url, listener, errorListener) {
            public String getBizName() {
                return HostConstants.ADSAPI.getBizName();
            }
        };
        // Allows up to 5 retries; with backoff multiplier 1.0 Volley adds the current timeout to
        // itself on each retry, so 5000 ms becomes 10000 ms after the first retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT,5, 1.0F));
        return stringRequest;
    }

    /**
     * Returns the only entry of getResponseList, or null when that list is null, empty or holds
     * several responses; for example, a matching ads list that parses into three responses yields
     * null.
     */
    private AdResponse getResponseData(String type) {
        List<AdResponse> datas = getResponseList(type);
        if (datas == null || datas.size() != 1) return null;

        return datas.get(0);
    }


    /**
     * Walks the config's ads lists in order and returns the parsed responses of the first list
     * whose ad type equals type and parses into at least one response. It returns null when there
     * is no config or no ads lists. When nothing usable matches, it returns the last parse result
     * for a matching type, which may be null or empty, or the initial empty list if no type
     * matched.
     */
    private  List<AdResponse> getResponseList(String type) {
        List<AdResponse> datas = new ArrayList<AdResponse>();

        ConfigRootBean configRootBean = AdConfigManager.getInstance().getConfig(ctx);

        if (configRootBean == null) return null;

        List<AdsList> adsLists = configRootBean.getAdsList();

        if (adsLists == null || adsLists.size() < 1) {
            AdLogger.LogD(type,"getResponseData adsLists null");
            return null;
        }

        for (int i = 0; i < adsLists.size(); i++) {
            AdsList adsList = adsLists.get(i);

            // The rename is written into the AdsList object taken from the config, so a lookup for
            // "feeds" also picks up native entries.
            if(TextUtils.equals("native", adsList.getAdType())){
                adsList.setAdType("feeds");
            }

            if (TextUtils.equals(type, adsList.getAdType())) {

                datas = AdResponseParser.getApiResponseData(ctx, adsList);

                if (datas != null && datas.size() > 0) {
                    return datas;
                }
            }
        }

        return datas;
    }

    /**
     * Turns a cache-read response into one listener callback plus one report event. A null
     * response counts as a network failure, and a response whose getPromotionInstalledApp is false
     * is rejected even though it parsed.
     */
    private void notifyResult(int platform, String pid, AdResultListener adResultListener, AdResponse response) {

        if (response != null) {
            //为 false 表示已安装此应用，不再推广
            boolean canPromote = response.getPromotionInstalledApp();

            if(canPromote){
                AdEventReporter.getInstance().reportEvent(AdEventReporter.api_ad_data_parse_success,positionType,platform,pid);
                adResultListener.onRecieveSuccess(response);
            }else {
                adResultListener.onRecieveFailed("已安装此应用，不再推广");
                AdEventReporter.getInstance().reportEvent(AdEventReporter.api_ad_network_fail,positionType,platform,pid,AdEventReporter.OtherException_Type,"已安装此应用，不再推广");
            }


        } else {
            AdEventReporter.getInstance().reportEvent(AdEventReporter.api_ad_network_fail,positionType,platform,pid);
            adResultListener.onRecieveFailed("请求结果为空");
        }
    }


    /**
     * Looks up the cached entry for platform, position and pid, parses its stored JSON and copies
     * the entry's cfgVer onto the response. The positionType parameter, not the field, picks the
     * entry. A parse exception is printed and yields null, the same result as a missing entry.
     */
    private AdResponse readLocalData(int platform, String positionType, String pid) {
        AdCache.AdData cache = AdCache.getInstance().getAdData(platform, positionType, pid);

        if(cache != null){
            AdResponse response;
            try {
                response = AdResponseParser.getAdvResponseData(new JSONObject(cache.getAdsData()));
                response.setCfgVer(cache.getCfgVer());
                AdLogger.LogD(positionType,"读取本地数据 cfgVer: " + response.getCfgVer());
                return response;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 读取assets内文件
     */
    public String readAssestConfig(Context context, String pathname) {
        // Lines are appended without their line breaks, so multi-line text collapses to one line;
        // on IOException whatever was read so far, possibly an empty string, is returned instead
        // of throwing.
        StringBuilder sb = new StringBuilder();
        try {
            AssetManager am = context.getAssets();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(am.open(pathname)));
            try {
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
            } finally {
                // Closing in finally releases the stream even when readLine throws; a failing
                // close is caught by the outer IOException handler.
                bufferedReader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();

    }


    /**
     * 请求数据
     */
    public void request(final int apiID, final String gyId, final String locationID, String url, final AdResultListener delegate) {
         // Tracking uses the caller's url and runs before anything else, including the apiID 21
         // path, independently of the ad request that follows.
         AdTracker adTracker = new AdTracker(this.ctx, this.volleySingleton, apiID, this.positionType);
        adTracker.doTrack(url);

        final Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                // The body is decrypted before JSON parsing; text that fails to parse ends in the
                // catch below as a parse error.
                String realData = AdResponseParser.getDecryptConfig(json);

                try {
                    AdLogger.LogD(positionType,"请求结果: " + realData);
                    JSONObject jsonObject = new JSONObject(realData);
                    // A missing status field keeps "failure", skips every branch and produces the
                    // "status failure" error below.
                    String status = "failure";
                    if (jsonObject.has("status")) {
                        status = jsonObject.getString("status");

                        //放单独的地方处理
                        if(TextUtils.equals(positionType, "icon")){
                            AdLogger.LogDByDebug("API icon广告单独处理");

                            //解析返回数据
                            IconResponse iconResponse = AdResponseParser.parseIconResponse(realData);
                            if(iconResponse == null || iconResponse.getIconItems().isEmpty()){
                                delegate.onRecieveFailed("解析失败");
                            }
                            else {
                                // The pid is set before caching so that request can later compare
                                // IconCache's pid with locationID when choosing cfgVer.
                                iconResponse.setPid(locationID);
                                //保存到缓存
                                IconCache.getInstance().saveCache(iconResponse);

                                //通知成功
                                delegate.onReceiveIconSuccess(iconResponse.getIconItems());
                            }

                            if(status.equals("success") || status.equals("noupdate")){
                                AdEventReporter.getInstance().reportEvent(AdEventReporter.api_ad_network_success,positionType,apiID,locationID);
                                AdEventReporter.getInstance().reportIconRequest(positionType, "success");
                            }else {
                                AdEventReporter.getInstance().reportEvent(AdEventReporter.api_ad_network_fail,positionType,apiID,locationID);
                                AdEventReporter.getInstance().reportIconRequest(positionType, "fail");
                            }
                            return;
                        }

                        AdLogger.LogD(positionType,  "请求成功: " + status);
                        if (status.equals("success")) {
                            AdLogger.LogD(positionType, "请求成功，保存请求结果");
                            // The body is written to the cache and read straight back, so the
                            // listener gets the parsed cached copy with its stored cfgVer; if the
                            // read-back fails, notifyResult reports an empty result.
                            AdResponseParser.saveResponseData(realData, ctx, locationID);

                            AdResponse response = readLocalData(apiID, positionType, locationID);
                            notifyResult(apiID, locationID, delegate, response);
                            return;
                        } else if (status.equals("noupdate")) {
                            // For noupdate nothing is saved and the previously cached response is
                            // delivered; with no cache entry this becomes an empty-result failure.
                            AdResponse response = readLocalData(apiID, positionType, locationID);
                            notifyResult(apiID, locationID, delegate, response);

                            AdLogger.LogD(positionType,"请求成功，无更新读取缓存数据");
                            return;
                        }
                    }


                    String error = "返回结果不正确: status " + status;
                    delegate.onRecieveFailed(error);
                    AdEventReporter.getInstance().reportEvent(AdEventReporter.api_ad_network_fail,positionType,apiID,locationID,
                            AdEventReporter.SDKException_Type,error);
                } catch (Exception e) {
                    // Any exception thrown in the try, including one raised from the delegate
                    // calls inside it, becomes a parse-error failure plus a report event.
                    String error = "返回结果解析错误: " + e.getMessage();
                    delegate.onRecieveFailed("返回结果解析错误: " + e.getMessage());
                    AdEventReporter.getInstance().reportEvent(AdEventReporter.api_ad_network_fail,positionType,apiID,locationID,
                            AdEventReporter.SDKException_Type,error);
                }

            }
        };

        // Network failures log the Volley details, fail the listener, and send both a failure
        // event and an icon "fail" report; reportIconRequest is called here for every position
        // type, as it is when the request starts.
        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AdLogger.LogD(positionType,"VolleyError111  : " + error);
                AdLogger.LogD(positionType,"VolleyError networkResponse : " + error.networkResponse + " getNetworkTimeMs " + error.getNetworkTimeMs());
                AdLogger.LogD(positionType,"VolleyError222  getLocalizedMessage: " + error.getLocalizedMessage() + " getMessage " + error.getMessage() +" toString " + error.toString());

                String detailInfo = "VolleyError: " + error + " error networkResponse: " + error.networkResponse + " error NetworkTimeMs: " + error.getNetworkTimeMs() + " getLocalizedMessage: "
                        + error.getLocalizedMessage() + " getMessage: " + error.getMessage();
                delegate.onRecieveFailed("API数据请求错误:" + error);
                AdEventReporter.getInstance().reportEvent(AdEventReporter.api_ad_network_fail,positionType,apiID,locationID,
                        AdEventReporter.VolleyError_Type,detailInfo);

                AdEventReporter.getInstance().reportIconRequest(positionType, "fail");
            }
        };



        // apiID 21 sends no request: the matching response from the config's ads list is handed
        // over synchronously, and getResponseData's exactly-one rule turns several matches into a
        // failure.
        if (apiID == 21) {
            //返回离线广告，请求列表
            AdResponse data = getResponseData(positionType);
            AdLogger.LogD(positionType,"本地数据 data : " + data);

            if(data == null){
                delegate.onRecieveFailed("无本地离线广告");
            }else {

                delegate.onRecieveSuccess(data);
            }
        }else  {

            // "0" is sent when nothing is cached; otherwise the cached version goes out, so a
            // noupdate reply can be served from that same cache entry.
            String cfgVer = "0";
            AdResponse adResponse = readLocalData(apiID, positionType, locationID);
            if (adResponse != null) {
                cfgVer = adResponse.getCfgVer();
            }

            //icon在内存里也有一份
            if(positionType.equals("icon")){
                //判断pid是否匹配
                if(IconCache.getInstance().getCache().getPid().equals(locationID)){
                    cfgVer = IconCache.getInstance().getCache().getCfgVer();
                }
            }

            AdLogger.LogD(positionType, "发起请求: " + "cfgVer: " + cfgVer);

            //上报请求
            AdEventReporter.getInstance().reportEvent(AdEventReporter.api_ad_network_request, positionType, apiID, locationID);
            AdEventReporter.getInstance().reportIconRequest(positionType, "start");

            // This built URL is what gets requested; the url argument served only for tracking.
            String requestUrl = new AdUrlBuilder().getURL(ctx, positionType, apiID, gyId, locationID, cfgVer);
            StringRequest stringRequest = createRequest(requestUrl, listener, error);
            volleySingleton.addToRequestQueue(stringRequest);
        }

    }

    /**
     * Feed variant that delivers a list. It tracks a fixed Track_request URL, skips decryption and
     * status checks, saves the raw body under locationID and reads it back as at most one
     * response.
     */
    public void requestFeed(final int apiID, final String gyId, final String locationID, final AdResultListener delegate) {

        AdLogger.LogD(positionType, "-------------------开始请求" +apiID + "广告平台的数据");

        AdTracker adTracker = new AdTracker(this.ctx, this.volleySingleton, apiID, this.positionType);
        String url = AdUrlBuilder.getTrackURL(this.ctx, this.positionType, "Track_request", apiID);
        adTracker.doTrack(url);

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    AdResponseParser.saveResponseData(s, ctx, locationID);
                    List<AdResponse> datas = new ArrayList<>();

                    // The loop body always breaks on its first pass, so datas ends up holding zero
                    // or one response.
                    while (true) {
                        AdResponse data = readLocalData(apiID, positionType, locationID);
                        if (data == null) break;

                        datas.add(data);
                        break;
                    }

                    if (datas.size() > 0) {
                        delegate.onRecieveSuccess(datas);
                    } else {

                        delegate.onRecieveFailed("SDK返回错误广告数量为0");
                    }

                } catch (SDKException localSDKException) {
                    // Only SDKException and JSONException are turned into listener failures here.
                    delegate.onRecieveFailed("SDK返回错误：" + localSDKException.getMessage());
                    localSDKException.printStackTrace();
                } catch (JSONException localJSONException) {
                    delegate.onRecieveFailed("解析JSON错误");
                    localJSONException.printStackTrace();
                }

            }
        };
        // Unlike request, a network error here fails the listener without sending any report
        // event.
        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                delegate.onRecieveFailed("API数据请求错误:" + volleyError.getMessage());

            }
        };

        // The whole getResponseList result is passed on, even when it is empty or null, without
        // the exactly-one check that request applies.
        if (apiID == 21) {
            // 这是本地离线广告，直接读取广告数据
            delegate.onRecieveSuccess(getResponseList(positionType));
        } else {

            String cfgVer = "0";

            AdResponse adResponse = readLocalData(apiID, positionType, locationID);

            if (adResponse != null) {
                cfgVer = adResponse.getCfgVer();

            }

            String requestUrl = new AdUrlBuilder().getURL(ctx, positionType,  apiID, gyId, locationID,cfgVer);

            // Built inline rather than through createRequest, so this request gets no custom retry
            // policy and its URL is not logged.
            StringRequest stringRequest = new StringRequest(requestUrl,  listener, error) {
                public String getBizName() {
                    return HostConstants.ADSAPI.getBizName();
                }
            };

            volleySingleton.addToRequestQueue(stringRequest);
        }

    }


}
