/*
 * Runs on the main thread when painting setup fails after a successful download and reports false,
 * with no session, to any callback.
 */
package app.elmefen;

public class NotifyInitFailTask implements Runnable {
    public final ColorInitCallback colorInit;

    public NotifyInitFailTask(ColorInitCallback colorInit) {
        this.colorInit = colorInit;
    }

    @Override
    public void run() {
        if (colorInit.download.callback != null) {
            colorInit.download.callback.onComplete(false, null);
        }
    }
}
