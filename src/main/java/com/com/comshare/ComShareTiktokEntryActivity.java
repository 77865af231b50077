/*
 * Activity that reads the share response carried in its launching intent through a PaintListener
 * and reports success or failure to share.Renderer.notifyShareResult. Once a response is parsed,
 * it starts the package's GameAct activity. If parsing yields null, it only logs and starts
 * nothing.
 */
package com.com.comshare;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import shareapi.PaintListener;
import shareapi.Renderer;

/**
 * @Description: Tiktok分享
 */
public class ComShareTiktokEntryActivity extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PaintListener api = new PaintListener(this);
        Renderer resp = api.parseResponse(getIntent());

        if (resp == null) {
            Log.e("Share", "response == null");
        } else {
            Log.e("Share", "分享失败,errorCode: " + resp.getErrorCode()+"subcode" +resp.getSubErrorCode() + "Error Msg : " + resp.getErrorMsg());
            // Error code 0 counts as success. Any other code is reported as a failure whose
            // message is "tiktokErr" followed by the code, so code 5 gives "tiktokErr5".
            if (resp.getErrorCode() == 0) {
                //成功回传后操作
                share.Renderer.notifyShareResult(this, true, "");
            } else {
                //失败回传后操作
                share.Renderer.notifyShareResult(this, false, "tiktokErr" + resp.getErrorCode());
            }

            launchGameActivity();
        }
    }

    private void launchGameActivity() {
        // The class name is built from the package name, so package com.x targets com.x.GameAct;
        // the activity must sit under the app's own package name.
        String _outer = getPackageName() + ".GameAct";
        ComponentName outer = new ComponentName(getPackageName(), _outer);
        Intent intent = new Intent();
        intent.setComponent(outer);
        startActivity(intent);
    }
}
