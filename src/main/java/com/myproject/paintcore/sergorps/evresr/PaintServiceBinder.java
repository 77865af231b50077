/*
 * Implements IService for clients. Register and unregister add or remove callbacks in the
 * service's list, and startTask and removeTask forward to ProgressImageManager. Save results come
 * back through ProgressListener, which posts them to a CallbackHandler for broadcast. Null
 * callbacks are ignored.
 */
package com.myproject.paintcore.sergorps.evresr;

import android.os.Handler;
import android.os.Looper;

import com.myproject.paintcore.progress.server.ICallback;
import com.myproject.paintcore.progress.server.IService;

import app.bitmap.PaintActions;
import app.fill.ProgressImageManager;
import app.fill.SaveCallback;

public class PaintServiceBinder extends IService.Stub {
   public final PaintService service;
    private final Handler handler;
    private final SaveCallback listener;
    public PaintServiceBinder(PaintService service) {
        super();
        // The CallbackHandler runs on the main looper, so client callbacks are delivered there no
        // matter which thread finishes the save.
        this.handler = new CallbackHandler(this, Looper.getMainLooper());
        this.listener = new ProgressListener(this);
        this.service = service;
    }

    public static Handler getHandler(PaintServiceBinder binder) {
        return binder.handler;
    }

    @Override
    public void unregisterCallback(ICallback cb) {
        if (cb != null) {
            this.service.callbacks.unregister(cb);
        }
    }

    @Override
    public void removeTask(String paintId) {
        // Saves the progress for paintId under the zip path derived from it, and reports success
        // or failure to listener.
        ProgressImageManager.getInstance().saveProgress(paintId, PaintActions.normalizeZipPathAlias(paintId), listener);
    }

    @Override
    public void registerCallback(ICallback cb) {
        if (cb != null) {
            this.service.callbacks.register(cb);
        }
    }

    @Override
    public void startTask(int positionH, int positionW, int positionOutR, int positionOutX, int positionOutY, int paintedMaskColor, String zipResParentPath, int paintedMaskColorsSize) {
        ProgressImageManager.getInstance().startFill(positionH, positionW, positionOutR, positionOutX, positionOutY, paintedMaskColor, zipResParentPath, paintedMaskColorsSize);
    }

}
