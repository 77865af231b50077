/*
 * Reads the bundled JSON list for DecorJsonCache and hands it to applyLoaded for merging and
 * caching. With syncLoad set, the merge and the callback run on the thread that calls run.
 * Otherwise they are posted through PaintActions.runOnMainThread inside a ListCallbackTask.
 */
package achievement;

import app.bitmap.PaintActions;

import com.myproject.paintcore.bean.beautify.BeautifyItem;

import game.sdk.bridge.ResultCallback;

import java.util.ArrayList;

public class LoadTask implements Runnable {
    public final DecorJsonCache decorCache;
    public final String fileName;
    public final boolean syncLoad;
    public final String cacheKey;
    public final String rewardIds;
    public final ResultCallback callback;

    public LoadTask(DecorJsonCache decorCache, String fileName, boolean syncLoad, String cacheKey, String rewardIds, ResultCallback callback) {
        this.decorCache = decorCache;
        this.fileName = fileName;
        this.syncLoad = syncLoad;
        this.cacheKey = cacheKey;
        this.rewardIds = rewardIds;
        this.callback = callback;
    }

    @Override
    public void run() {
        ArrayList<BeautifyItem> result = decorCache.loadLocalJson(fileName);
        // A missing or empty asset becomes an empty list. That list is still cached, so later
        // loadList calls for the key do not read the asset again.
        if (result == null) {
            result = new ArrayList<>();
        }
        if (syncLoad) {
            DecorJsonCache.applyLoaded(decorCache, cacheKey, rewardIds, result, callback);
        } else {
            PaintActions.runOnMainThread(new ListCallbackTask(this, result));
        }
    }
}
