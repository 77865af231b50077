/*
 * Handles the result of downloading and unpacking a level's zip. A non-null path is stored on the
 * session, the session's paint record is loaded, and a new app.paint.PaintSession is set up, with
 * its outcome going to ColorInitCallback. A null path reports failure and posts NotifyFailureTask
 * to the main thread. The later tasks read this object's fields to reach the caller's Pair2.
 */
package app.elmefen;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;

import app.bitmap.GameEvents;
import app.bitmap.PaintActions;
import app.paint.debug.Logger2;
import game.sdk.bridge.SdkHelper;
import callback.Pair2;
import game.sdk.bridge.ResultCallback;

public class DownloadCallback implements ResultCallback<String> {
    public final long startTime;
    public final MaterialInfo item;
    public final String sourceName;

    // Outer class reference
    public final PaintSession session;
    public final Pair2 callback;

    public DownloadCallback(PaintSession session, long startTime, MaterialInfo item, Pair2 callback, String str) {
        this.session = session;
        this.startTime = startTime;
        this.item = item;
        this.callback = callback;
        this.sourceName = str;
    }

    @Override
    public void onResult(String str) {
        // The path is stored even when null, so the session's hasZipPath reports false after a
        // failed download.
        PaintSession.assignZipPath(session, str);
        int time = (int)(System.currentTimeMillis() - startTime);
        Logger2.debug("ColorIn", "downAndParesZip time:" + time);
        SdkHelper.reportEventDuration(BaseApplication.cur(), "YTuseshu", "LevelEnterTime_" + item.getId(), time);

        if (str != null) {
            GameEvents.reportUiOpen(item, "coloring_creation", sourceName);
            GameEvents.reportLoadOver(item, time);
            app.paint.PaintSession colorPaint = new app.paint.PaintSession(item.getId() + "");
            // The record must be loaded before setup, because setup is handed its next-to-paint
            // and already painted item ids.
            PaintSession.assignPaintRecord(session, session.loadPaintRecord());
            colorPaint.setup(BaseApplication.cur().getMainAct(), item.getProperty(), str,
                    PaintSession.paintRecordOf(session).getNextPaintItemIds(),
                    PaintSession.paintRecordOf(session).getPaintedItemIds(), new ColorInitCallback(this, colorPaint));
        } else {

            SdkHelper.reportOldEvent(BaseApplication.cur(), "YTuseshu", "LevelEnterFalse_" + item.id);
            GameEvents.reportGameLoadFail(item, time);
            PaintActions.runOnMainThread(new NotifyFailureTask(this));
        }
    }
}
