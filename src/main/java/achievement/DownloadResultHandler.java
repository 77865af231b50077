/*
 * Second stage of a page download. A non-empty local directory is recorded in the shared cache
 * under the page key. A null or empty result instead shows a toast on the main thread and reports
 * a download failure event. In both cases the same value is forwarded to the caller's callback.
 */
package achievement;

import android.text.TextUtils;

import app.bitmap.GameEvents;
import app.bitmap.PaintActions;

import game.sdk.bridge.ResultCallback;

public class DownloadResultHandler implements ResultCallback<String> {
    public final PageDownloadCallback pageCallback;

    public DownloadResultHandler(PageDownloadCallback self) {
        this.pageCallback = self;
    }

    @Override
    public void onResult(String localDir) {
        if (!TextUtils.isEmpty(localDir)) {
            pageCallback.cache.localPaths.put(pageCallback.key, localDir);
        } else {
            PaintActions.runOnMainThread(new ShowNoRamToastTask(this));
            GameEvents.reportResDownloadFail(pageCallback.zipName, pageCallback.colorUrl, 0,"noRAM");
        }

        // Forwarding happens after the cache write, so a caller that reads localPaths inside its
        // callback already sees the new entry.
        ResultCallback callback = pageCallback.callback;
        if (callback != null) {
            callback.onResult(localDir);
        }
    }
}
