// Stands in for the ad mediation core of the maker's platform SDK: runs ad requests off the main thread, one
// after another on one worker thread.
package util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncTaskManager {
    private static AsyncTaskManager instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static AsyncTaskManager getInstance() {
        if (instance == null) {
            synchronized (AsyncTaskManager.class) {
                if (instance == null) {
                    instance = new AsyncTaskManager();
                }
            }
        }
        return instance;
    }

    public void startAsyncTask(Runnable task) {
        executor.execute(task);
    }
}
