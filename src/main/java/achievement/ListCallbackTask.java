/*
 * Takes a list loaded by LoadTask and passes it, together with that task's cache, key, reward ids
 * and callback, to DecorJsonCache.applyLoaded on the main thread.
 */
package achievement;

import java.util.ArrayList;

public class ListCallbackTask implements Runnable {
    public final LoadTask loadTask;
    public final ArrayList list;

    public ListCallbackTask(LoadTask task, ArrayList list) {
        this.loadTask = task;
        this.list = list;
    }

    @Override
    public void run() {
        LoadTask task = this.loadTask;
        DecorJsonCache.applyLoaded(task.decorCache, task.cacheKey, task.rewardIds, this.list, task.callback);
    }
}
