/*
 * Runs on the main thread after a failed download and reports false, with no session, to the
 * caller's callback if one is set.
 */
package app.elmefen;

public class NotifyFailureTask implements Runnable {
    public final DownloadCallback download;

    public NotifyFailureTask(DownloadCallback download) {
        this.download = download;
    }

    @Override
    public void run() {
        if (download.callback != null) {
            download.callback.onComplete(false, null);
        }
    }
}
