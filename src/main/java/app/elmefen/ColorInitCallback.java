/*
 * Receives the result of setting up the painting view. It logs the time since the download began,
 * and on success marks the owning session ready before posting the matching notify task to the
 * main thread.
 */
package app.elmefen;

import app.bitmap.PaintActions;
import app.paint.debug.Logger2;
import game.sdk.bridge.ResultCallback;

public class ColorInitCallback implements ResultCallback<Boolean> {
    public final DownloadCallback download;
    public final app.paint.PaintSession paintSession;

    public ColorInitCallback(DownloadCallback download, app.paint.PaintSession colorPaint) {
        this.download = download;
        this.paintSession = colorPaint;
    }

    @Override
    public void onResult(Boolean success) {
        // Measured from the download's start, so it spans both the zip load and this setup step.
        int r = (int)(System.currentTimeMillis() - download.startTime);
        Logger2.debug("ColorIn", "init initTime:" + r);
        if (success) {
            PaintSession.setReadyFlag(download.session, true);
            PaintActions.runOnMainThread(new NotifySuccessTask(this));
        } else {
            PaintActions.runOnMainThread(new NotifyInitFailTask(this));
        }
    }
}
