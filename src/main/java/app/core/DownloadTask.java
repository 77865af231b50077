/*
 * Downloads one URL into a file on a pool thread and reports the outcome on the main thread. run
 * calls doDownload, which returns "SUCCESS", "CANCELED" or an exception's text. It then clears
 * idle and, when a callback is set, posts onDownloadResult through DownloadManager's main Handler.
 * That step passes the result to the callback and asks the manager to drop finished tasks.
 * Cancellation is a volatile flag set from another thread and polled while the download runs.
 */
package app.core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import game.sdk.bridge.PurchaseCallback;

class DownloadTask implements Runnable {

    private final String filePath;
    private final String url;
    private PurchaseCallback callback;
    /**
     * volatile so that a cancel made on the caller's thread is seen by the download thread.
     */
    private volatile boolean cancelled = false;
    private boolean started = false;
    /**
     * True until run has finished downloading; DownloadManager keeps only tasks whose flag is
     * still true.
     */
    private boolean idle = true;

    DownloadTask(String url, String filePath, PurchaseCallback callback) {
        this.filePath = filePath;
        this.url = url;
        this.callback = callback;
    }

    private void markCancelled() {
        cancelled = true;
    }

    /**
     * Creates missing parent directories and an empty file; a failed create is only printed.
     */
    private int prepareFile(String filePath) {
        File file = new File(filePath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return 0;
        } else {
            return (int) file.length();
        }
    }

    private String doDownload() {
        // The flag is checked before connecting, after the response stream opens and before each
        // buffer write. A cancel mid-copy therefore leaves the bytes already written in the file.
        if (cancelled) {
            return "CANCELED";
        }
        prepareFile(filePath);
        HttpURLConnection connection = null;
        RandomAccessFile outputStream = null;
        InputStream inputStream = null;

        try {
            URL dd = new URL(url);
            connection = (HttpURLConnection) dd.openConnection();
            connection.setRequestMethod("GET");
            // The connect wait and each read wait are capped, at 10 s.
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.connect();

            // 获取文件输入流
            inputStream = connection.getInputStream();
            // 创建输出文件
            if (cancelled) {
                return "CANCELED";
            }
            // "rw" mode writes from offset 0 of the file; any old content is discarded first.
            outputStream = new RandomAccessFile(filePath, "rw");
            outputStream.setLength(0);
            byte[] buffer = new byte[4096];
            int bytesRead = 0;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                if (cancelled) {
                    return "CANCELED";
                }
                outputStream.write(buffer, 0, bytesRead);
            }
            return "SUCCESS";
        } catch (Exception e) {
            // Any failure, such as a bad URL or a timeout, becomes the exception's text, which
            // onDownloadResult treats as an error.
            String sz = e.toString();
            return sz;
        } finally {
            try {
                if (outputStream != null)
                    outputStream.close();
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }


    public static void cancelTask(DownloadTask task) {
        task.markCancelled();
    }

    private void onDownloadResult(String result) {
        // On success the file path is passed to the callback's onPurchaseError. Every outcome then
        // prunes the manager's map.
        if ("SUCCESS".equals(result)) {
            callback.onPurchaseError(filePath);
            DownloadManager.refreshTaskMap(DownloadManager.getInstance());
        } else if ("CANCELED".equals(result)) {
            DownloadManager.refreshTaskMap(DownloadManager.getInstance());
        } else {
            // Errors reach the callback as progress -1 together with the error text.
            callback.onProgress(-1, result);
            DownloadManager.refreshTaskMap(DownloadManager.getInstance());
        }
    }

    public boolean isIdle() {
        return idle;
    }

    public void setCallback(PurchaseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        started = true;
        String result = doDownload();
        idle = false;
        // With no callback or no main Handler, the result is dropped and the map is not pruned.
        if (callback != null && DownloadManager.getMainHandler() != null) {
            DownloadManager.getMainHandler().post(() -> onDownloadResult(result));
        }
    }
}
