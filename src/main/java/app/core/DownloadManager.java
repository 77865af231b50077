/*
 * Runs file downloads in the background, one task per URL, and lets callers cancel them. The
 * singleton keeps a concurrent map from URL to DownloadTask and hands tasks to a thread pool. A
 * finished task posts its result to the main-thread Handler, and that result step calls
 * refreshTaskMap to prune the map. download, cancel and refreshTaskMap all rebuild the map, so a
 * reference taken from getTaskMap can go stale after them.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import game.sdk.bridge.PurchaseCallback;

public class DownloadManager {

    private Map<String, DownloadTask> tasks;
    private final ThreadPoolExecutor executor;
    /**
     * Set only when the singleton is built, so it stays null until getInstance is first called.
     */
    private static Handler mainHandler;

    private DownloadManager() {
        mainHandler = new Handler(Looper.getMainLooper());
        // The queue is unbounded, so the pool never grows past its single core thread and
        // downloads run one after another. The idle thread exits after 2 s.
        executor = new ThreadPoolExecutor(1, 2, 2, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new DownloadThreadFactory());
        executor.allowCoreThreadTimeOut(true);

    }

    /**
     * Rebuilds the map with only the tasks whose idle flag is still true, meaning their run has
     * not finished. Finished tasks are dropped, so a new download of the same URL starts fresh.
     */
    private void removeFinishedTasks() {
        Map<String, DownloadTask> taskMap = new ConcurrentHashMap<>();
        for (String key : getTaskMap().keySet()) {
            DownloadTask task = getTaskMap().get(key);
            if (task != null && task.isIdle()) {
                taskMap.put(key, task);
            }
        }
        tasks = taskMap;
    }

    static void refreshTaskMap(DownloadManager manager) {
        manager.removeFinishedTasks();
    }


    private static DownloadManager instance;

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public void cancel(String url) {
        removeFinishedTasks();
        Map<String, DownloadTask> taskMap = getTaskMap();
        DownloadTask task = taskMap.get(url);
        if (task != null) {
            // Sets the cancel flag, which a running task checks between reads. executor.remove
            // only takes the task out if it is still queued.
            DownloadTask.cancelTask(task);
            taskMap.remove(url);
            executor.remove(task);
        }
    }

    public void cancelAll() {
        try {
            Map<String, DownloadTask> taskMap = getTaskMap();
            for (String url : taskMap.keySet()) {
                DownloadTask task = taskMap.get(url);
                if (task != null) {
                    DownloadTask.cancelTask(task);
                    executor.remove(task);
                }
            }
            taskMap.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void download(String url, String filePath, PurchaseCallback callback) {
        removeFinishedTasks();
        Map<String, DownloadTask> taskMap = getTaskMap();
        if (!taskMap.containsKey(url)) {
            DownloadTask task = new DownloadTask(url, filePath, callback);
            taskMap.put(url, task);
            executor.execute(task);
        } else {
            DownloadTask task = taskMap.get(url);
            // An unfinished task for this URL is reused and only its callback is swapped, so the
            // earlier caller is no longer notified.
            if (task != null && task.isIdle()) {
                task.setCallback(callback);
            } else {
                DownloadTask task2 = new DownloadTask(url, filePath, callback);
                taskMap.put(url, task2);
                executor.execute(task2);
            }
        }
    }


    public Map<String, DownloadTask> getTaskMap() {
        if (tasks == null) {
            tasks = new ConcurrentHashMap<>();
        }
        return tasks;
    }


    public static Handler getMainHandler() {
        return mainHandler;
    }
}
