/*
 * Retries a request once when the server answers 401. Before the retry it fetches a token from
 * DataRepository with a forced refresh and puts it on the request. If no token can be had, it logs
 * an error and hands the 401 response back unchanged. There is one retry at most, so a second 401
 * reaches the caller.
 */
package app.network;

import android.text.TextUtils;
import android.util.Log;

import app.network2.DataRepository;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {

    // On a 401 answer the request is sent once more with a freshly fetched token.
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Response originalResponse = chain.proceed(originalRequest);
        if (originalResponse.code() == 401) {
            // Runs only after the first attempt has already completed with 401.
            String token = currentToken();
            if (!TextUtils.isEmpty(token)) {
                // header() replaces any token header already present, so the retry carries a
                // single token value.
                originalRequest = originalRequest.newBuilder().header("token", token).build();
                // The 401 response is closed before proceeding again, which releases its body
                // before the chain is called a second time.
                originalResponse.close();
                return chain.proceed(originalRequest);
            } else {
                Log.e("Otpecretninekotr", "Token 异常!!");
            }
        }
        return originalResponse;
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
     * Unlike HeaderInterceptor, a refresh is always forced here, because reaching this point means
     * the server rejected the token already sent.
     */
    private static synchronized String currentToken() {
        return fetchToken(true);
    }
}
