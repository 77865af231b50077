/*
 * First stage of a page download, carrying the cache, page key, zip name, URL and caller callback
 * that later stages read back through this object. A non-empty zip path is handed to
 * PaintActions.downloadAndWriteFile together with a DownloadResultHandler built from this object.
 * A null or empty path shows a load-failure toast on the main thread and reports null to the
 * caller.
 */
package achievement;

import android.text.TextUtils;

import app.bitmap.PaintActions;

import game.sdk.bridge.ResultCallback;

public class PageDownloadCallback implements ResultCallback<String> {
    public final PaintResourceCache cache;
    public final String key;
    public final String zipName;
    public final String colorUrl;
    public final ResultCallback callback;

    public PageDownloadCallback(PaintResourceCache cache, String key, String zipName, String colorUrl, ResultCallback callback) {
        this.cache = cache;
        this.key = key;
        this.zipName = zipName;
        this.colorUrl = colorUrl;
        this.callback = callback;
    }

    @Override
    public void onResult(String zipPath) {
        if (!TextUtils.isEmpty(zipPath)) {
            PaintActions.downloadAndWriteFile(zipPath, key, new DownloadResultHandler(this));
        } else {
            PaintActions.runOnMainThread(new ShowLoadFailToastTask(this));
            if (callback != null) {
                // On this branch the second stage never runs, so this is the only place the caller
                // hears about the failure.
                callback.onResult(null);
            }
        }
    }
}
