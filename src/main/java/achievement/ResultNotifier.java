/*
 * Posted by TaskLoader to the main thread; passes the manager's today list to the loader's
 * callback, if any.
 */
package achievement;

public class ResultNotifier implements Runnable {
    public final TaskLoader loader;

    public ResultNotifier(TaskLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        if (loader.callback != null) {
            loader.callback.onResult(BonusTaskManager.getTodayTasks(loader.manager));
        }
    }
}
