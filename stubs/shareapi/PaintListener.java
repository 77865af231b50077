package shareapi;

import android.app.Activity;
import android.content.Intent;

/**
 * Stands in for TikTok OpenSDK's API object: it reads the share response that TikTok puts in the
 * intent starting the entry activity (extras error_code, sub_error_code, error_msg); an intent
 * without error_code is no response (null).
 */
public class PaintListener {

    public PaintListener(Activity activity) {
    }

    public Renderer parseResponse(Intent intent) {
        if (intent == null || !intent.hasExtra("error_code")) {
            return null;
        }
        Renderer response = new Renderer();
        response.errorCode = intent.getIntExtra("error_code", 0);
        response.subErrorCode = intent.getIntExtra("sub_error_code", 0);
        response.errorMsg = intent.getStringExtra("error_msg");
        return response;
    }
}
