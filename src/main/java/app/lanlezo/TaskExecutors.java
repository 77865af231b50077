/*
 * Runs background work on three separate executors, one per kind of job. Each executor is created
 * on its first submission with a named thread factory. Every executor has one thread and an
 * unbounded LinkedBlockingQueue, so jobs of one kind run one at a time in submission order, while
 * the three kinds run alongside each other. The submit methods are synchronized on the singleton,
 * so two first calls cannot each create an executor.
 */
package app.lanlezo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import support.NamedThreadFactory;

public class TaskExecutors {
    private static TaskExecutors instance;
    private ExecutorService upFileExecutor;
    private ExecutorService colorInExecutor;
    private ExecutorService colorInDeepExecutor;

    private TaskExecutors() {
    }

    public static TaskExecutors getInstance() {
        if (instance == null) {
            synchronized (TaskExecutors.class) {
                if (instance == null) {
                    instance = new TaskExecutors();
                }
            }
        }
        return instance;
    }

    public synchronized void executeUpFile(Runnable runnable) {
        // One core thread and one maximum thread; since the core thread does not time out, it
        // stays alive. The unbounded queue never rejects a job for lack of space, and nothing here
        // shuts the executor down.
        if (upFileExecutor == null)
            upFileExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                    new NamedThreadFactory("zyUpFileDeep"));

        upFileExecutor.execute(runnable);
    }

    public synchronized void executeColorIn(Runnable runnable) {
        if (colorInExecutor == null)
            colorInExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                    new NamedThreadFactory("zyColorIn"));
        // Kept apart from the deep colour-in queue, so a long job in one does not hold up the
        // other.
        colorInExecutor.execute(runnable);
    }

    public synchronized void executeColorInDeep(Runnable runnable) {
        if (colorInDeepExecutor == null)
            colorInDeepExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("zyColorInDeep"));
        // Has its own single thread, separate from executeColorIn, with the same
        // creation-on-first-use rule.
        colorInDeepExecutor.execute(runnable);
    }
}
