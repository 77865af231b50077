/*
 * Runs on the main thread once setup succeeds and hands the caller's callback true along with the
 * set-up app.paint.PaintSession, if a callback is set.
 */
package app.elmefen;

public class NotifySuccessTask implements Runnable {
    public final ColorInitCallback colorInit;

    public NotifySuccessTask(ColorInitCallback colorInit) {
        this.colorInit = colorInit;
    }

    @Override
    public void run() {
        if (colorInit.download.callback != null) {
            colorInit.download.callback.onComplete(true, colorInit.paintSession);
        }
    }
}
