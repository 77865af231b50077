/*
 * Adds fixed appid, chnl and ver headers to every outgoing request, and also a token header unless
 * the request carries without_token set to "1". The token comes from DataRepository. It is first
 * asked for without a forced refresh, and then with one if the result is empty. Any exception
 * during the fetch is printed and treated as no token, so the request is still sent, just without
 * a token header.
 */
package app.network;

import android.text.TextUtils;

import app.network2.DataRepository;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder builder = originalRequest.newBuilder();
        builder.addHeader("appid", "YOUR_APP_ID")
                .addHeader("chnl", "android-island")
                .addHeader("ver", "2.0");

        // Requests marked with without_token=1 are sent without the token header.
        if (!"1".equals(originalRequest.headers().get("without_token"))) {
            String token = currentToken();
            if (!TextUtils.isEmpty(token)) {
                builder.addHeader("token", token);
            }
        }
        Request request = builder.method(originalRequest.method(), originalRequest.body()).build();
        return chain.proceed(request);
    }

    private static String fetchToken(boolean forceRefresh) {
        String token = null;
        try {
            token = DataRepository.getInstance().getToken(forceRefresh);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }

    /**
     * Static and synchronized, so concurrent requests on any instance take turns on the class
     * lock. At most one token lookup, including its forced-refresh retry, runs at a time.
     */
    private static synchronized String currentToken() {
        String token = fetchToken(false);
        if (TextUtils.isEmpty(token)) {
            token = fetchToken(true);
        }
        return token;
    }
}
