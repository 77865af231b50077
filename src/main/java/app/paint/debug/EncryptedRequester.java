/*
 * Sends JSON as an encrypted form POST through a lazily built Volley queue, then decrypts the
 * reply before handing it to an ErrorCallback. A map is serialized with Gson, encrypted into one
 * form field and posted by a private StringRequest subclass with no retries. The success listener
 * queues decryption and the callback through TaskExecutors. Any Volley error, or any exception
 * thrown while setting up the request, reports onError(-1, "error").
 */
package app.paint.debug;

import game.sdk.bridge.ErrorCallback;

import android.text.TextUtils;

import app.lanlezo.TaskExecutors;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dorratro.app.base.BaseApplication;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import crypto.ParamHelper;
import crypto.UrlHelper;

public class EncryptedRequester {

    private static RequestQueue requestQueue;

    // Wraps the encrypted JSON body in a single form field
    private static HashMap<String, String> buildEncryptedParams(String rawJson) {
        HashMap<String, String> params = new HashMap<>();
        Logger2.log("Net", "入参加密前json："+rawJson);
        // ParamHelper.encrypt takes no key here, so the key passed to sendEncryptedRequest affects
        // only response decryption.
        String encryptedBody = ParamHelper.encrypt(rawJson);
        params.put("ENCODE_DATA", encryptedBody);
        return params;
    }

    public static void postEncryptedMap(String url, Map<String, Object> map, String SDK_APP_KEY, ErrorCallback callback) {
        Gson gson = new Gson();
        String rawJson = gson.toJson(map);

        // The SDK app key is used as the key for decrypting the response.
        sendEncryptedRequest(url, rawJson, SDK_APP_KEY, callback);
    }
    public static void sendEncryptedRequest(String url, String rawJson, String aesKey, ErrorCallback callback) {
        Logger2.log("Net","request："+url);
        try {
            Response.Listener<String> listener = new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    Logger2.log("Net","返回解密前body："+response);
                    TaskExecutors.getInstance().executeColorInDeep(new Runnable() {
                        @Override
                        public void run() {
                            // An empty or null body skips decryption and reaches onSuccess
                            // unchanged.
                            if (!TextUtils.isEmpty(response)) {
                                String decrypted = UrlHelper.decrypt(response, aesKey, null);
                                Logger2.log("Net","返回解密后body："+decrypted);
                                if (callback != null) callback.onSuccess(decrypted);
                            } else {
                                if (callback != null) callback.onSuccess(response);
                            }
                        }
                    });
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error != null) {
                        error.printStackTrace();
                        Logger2.log("Net","请求错误:"+error.getMessage());
                    } else {
                        Logger2.log("Net","请求错误");
                    }
                    // Every network failure reports the same code -1 and message, so callers
                    // cannot tell failure kinds apart by these arguments.
                    if (callback != null) callback.onError(-1, "error");
                }
            };

            HashMap<String, String> encryptedParams = buildEncryptedParams(rawJson);

            ParamStringRequest request = new ParamStringRequest(
                    url,
                    encryptedParams,
                    listener,
                    errorListener
            );

            // Volley runs the request asynchronously, so this method returns before any callback
            // fires.
            getRequestQueue().add(request);

        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions while encrypting, building or queuing the request end in the same error
            // report as network failures.
            if (callback != null) callback.onError(-1, "error");
        }
    }
    private static RequestQueue getRequestQueue() {
        // Created on first use with the application context from BaseApplication.cur(), then
        // reused for every request.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(BaseApplication.cur());
        }
        return requestQueue;
    }

    private static class ParamStringRequest extends StringRequest {
        private HashMap<String, String> params;

        public ParamStringRequest(String url, HashMap<String, String> params,
                                  Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(Method.POST, url, listener, errorListener);
            this.params = params;
            // A 30-second timeout with zero retries means each POST is sent at most once and the
            // backoff multiplier never applies.
            this.setRetryPolicy(new DefaultRetryPolicy(
                    30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }

        @Override
        public Map<String, String> getParams() throws AuthFailureError {
            // Volley form-encodes these params into the POST body; a null map falls back to the
            // base implementation.
            return params != null ? params : super.getParams();
        }
    }
}
