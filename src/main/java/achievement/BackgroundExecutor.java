/*
 * Keeps one process-wide executor that runs posted tasks one at a time, in submission order, on a
 * single worker thread named through NamedThreadFactory with "colorIn". The holder instance is
 * created lazily under double-checked locking. The pool itself is built only on the first post
 * call, so no thread exists until work arrives.
 */
package achievement;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import support.NamedThreadFactory;

public class BackgroundExecutor {
    private static BackgroundExecutor instance;
    private ExecutorService executor;

    private BackgroundExecutor() {
    }

    public static BackgroundExecutor getInstance() {
        if (instance == null) {
            synchronized (BackgroundExecutor.class) {
                if (instance == null) {
                    instance = new BackgroundExecutor();
                }
            }
        }
        return instance;
    }

    public void post(Runnable task) {
        if (executor == null) {
            // Core and maximum size are both 1 and the queue is unbounded, so extra tasks wait
            // rather than being rejected.
            executor = new ThreadPoolExecutor(
                    1, 1, 0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new NamedThreadFactory("colorIn")
            );
        }
        executor.execute(task);
    }
}
