package app.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the pool's threads. Each gets a numbered name such as VideoDownloadTask-1, the creating
 * thread's group, the default stack size, non-daemon status and normal priority 5.
 */
class DownloadThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCounter;
    private final ThreadGroup threadGroup;
    private final String threadNamePrefix;

    public DownloadThreadFactory() {
        // Starts at 1 and is taken atomically, so names stay unique across threads.
        this.threadCounter = new AtomicInteger(1);
        this.threadGroup = Thread.currentThread().getThreadGroup();
        this.threadNamePrefix = "VideoDownloadTask-";
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread t = new Thread(threadGroup, runnable, this.threadNamePrefix + this.threadCounter.getAndIncrement(), 0L);
        if (t.isDaemon()) {
            t.setDaemon(false);
        }

        if (t.getPriority() != 5) {
            t.setPriority(5);
        }

        return t;
    }
}
