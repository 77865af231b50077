/*
 * The client side of the paint service: it binds PaintService and registers an ICallback. When
 * connected, it calls startTask or removeTask at once. Otherwise it binds and queues a SaveRecord,
 * which onServiceConnected replays once the binder arrives. Results return through the ICallback
 * stub to ProgressHandler on the main looper. There, what 1 creates a token for the decoded path
 * and posts a CategoryChangeEvent, and what 2 only logs. connected gates direct calls and bound
 * gates unbinding. A failed remote call clears connected, so the next save binds again.
 */
package com.myproject.paintcore.sergorps.evresr;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import app.paint.debug.Logger2;

import com.myproject.paintcore.progress.server.ICallback;
import com.myproject.paintcore.progress.server.IService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import achievement.StateCache;
import app.bitmap.PaintActions;
import bus.AppEventBus;
import event.CategoryChangeEvent;

public class SaveManager {
    /**
     * Runs when the binding completes. It registers the callback before replaying, so results of
     * queued work reach this manager.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            SaveManager.this.service = IService.Stub.asInterface(binder);
            try {
                SaveManager.this.service.registerCallback(callback);
                SaveManager.this.connected = true;
                // Replays queued records in order and removes each one after its call. Records
                // already marked completed are dropped without a call. If a remote call throws,
                // the loop stops, connected becomes false, and the later records stay queued. The
                // record that threw stays in the list marked completed, so the next replay drops
                // it without running it again.
                if (SaveManager.this.pendingRecords != null && !SaveManager.this.pendingRecords.isEmpty()) {
                    Iterator<SaveRecord> it = SaveManager.this.pendingRecords.iterator();
                    while (it.hasNext()) {
                        SaveRecord record = it.next();
                        if (record != null && !record.isCompleted()) {
                            record.setCompleted(true);
                            if ("action_save_progress".equals(record.getAction())) {
                                service.startTask(record.positionH, record.positionW, record.positionOutR, record.positionOutX, record.positionOutY, record.paintedMaskColor, record.zipResParentPath, record.getPaintedMaskColorsSize());
                            } else if ("action_save_progress_now".equals(record.getAction())) {
                                Logger2.log("GLSaveProgress", "立刻保存进度图--服务重启完成");
                                if (!pendingPaintIds.contains(record.getPaintId())) {
                                    pendingPaintIds.add(record.getPaintId());
                                }
                                service.removeTask(record.getPaintId());
                            }
                        }
                        it.remove();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                SaveManager.this.connected = false;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing service and connected makes the next save bind and queue instead of calling
            // a binder that is gone.
            SaveManager.this.service = null;
            SaveManager.this.connected = false;
        }
    };
    private final ArrayList<String> pendingPaintIds = new ArrayList<>();
    private final ProgressHandler handler = new ProgressHandler(this);
    /**
     * These methods may run on a binder thread, so they only post to ProgressHandler, which does
     * the work on the main looper.
     */
    private final ICallback callback = new ICallback.Stub() {
        @Override
        public void onDone(String value) throws RemoteException {
            SaveManager.this.handler.sendMessage(SaveManager.this.handler.obtainMessage(1, value));
        }

        @Override
        public void onMessage(String value) throws RemoteException {
            SaveManager.this.handler.sendMessage(SaveManager.this.handler.obtainMessage(2, value));
        }
    };
    private IService service;
    private boolean connected;
    private boolean bound;
    private ArrayList<SaveRecord> pendingRecords = new ArrayList<>();

    private void addPendingRecord(SaveRecord record) {
        if (pendingRecords == null) {
            pendingRecords = new ArrayList<>();
        }
        pendingRecords.add(record);
    }

    /**
     * When connected, calls startTask directly and returns. If that call fails, connected is
     * cleared and this request is dropped, not queued. Otherwise it starts a bind and queues a
     * record with every argument, so onServiceConnected can replay it.
     */
    public void saveProgress(Activity activity, int positionH, int positionW, int positionOutR, int positionOutX, int positionOutY, int paintedMaskColor, String zipResParentPath, int paintedMaskColorsSize) {
        if (connected && this.service != null) {
            try {
                this.service.startTask(positionH, positionW, positionOutR, positionOutX, positionOutY, paintedMaskColor, zipResParentPath, paintedMaskColorsSize);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                this.connected = false;
                return;
            }
        }
        bindService(activity);
        SaveRecord record = new SaveRecord();
        record.setAction("action_save_progress");
        record.positionH = positionH;
        record.positionW = positionW;
        record.positionOutR = positionOutR;
        record.positionOutX = positionOutX;
        record.positionOutY = positionOutY;
        record.paintedMaskColor = paintedMaskColor;
        record.zipResParentPath = zipResParentPath;
        record.paintedMaskColorsSize = paintedMaskColorsSize;
        addPendingRecord(record);
    }

    /**
     * Returns early only when connected, so a save made while a bind is still pending binds again
     * with the same connection. bound is set whatever bindService returns.
     */
    public void bindService(Activity activity) {
        if (connected) {
            return;
        }
        Intent intent = new Intent(activity, PaintService.class);
        intent.setAction(IService.class.getName());
        activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        bound = true;
    }

    /**
     * Unregisters the callback first, while the binder can still be used, and then unbinds.
     * service is left set, so only connected blocks later direct calls.
     */
    public void unbindService(Activity activity) {
        if (this.service != null) {
            try {
                this.service.unregisterCallback(this.callback);
            } catch (RemoteException e) {
                e.printStackTrace();
                this.connected = false;
            }
        }
        // Unbinds only while bound, because unbindService throws for a connection that is not
        // bound.
        if (bound) {
            activity.unbindService(connection);
            bound = false;
        }
        connected = false;
    }

    /**
     * Follows the same pattern as saveProgress for an immediate save of one painting. When
     * connected, it calls removeTask directly. Otherwise it binds and queues an
     * action_save_progress_now record that carries only paintId. The id is added to
     * pendingPaintIds before the call, with duplicates skipped.
     */
    public void saveProgressNow(Activity activity, String paintId) {
        if (connected && this.service != null) {
            try {
                Logger2.log("GLSaveProgress", "立刻保存进度图");
                if (!pendingPaintIds.contains(paintId)) {
                    pendingPaintIds.add(paintId);
                }
                service.removeTask(paintId);
            } catch (Exception e) {
                e.printStackTrace();
                this.connected = false;
            }
        } else {
            Logger2.log("GLSaveProgress", "立刻保存进度图--等待服务重启");
            bindService(activity);
            SaveRecord record = new SaveRecord();
            record.setAction("action_save_progress_now");
            record.setPaintId(paintId);
            addPendingRecord(record);
        }
    }

    /**
     * Holds the manager only through a WeakReference, so pending messages do not keep it
     * reachable.
     */
    private static class ProgressHandler extends Handler {
        public WeakReference<SaveManager> owner;

        public ProgressHandler(SaveManager manager) {
            super(Looper.getMainLooper());
            owner = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            String value = (String) msg.obj;
            if (msg.what == 1) {
                Logger2.log("GLSaveProgress", "更新界面进度图");
                // The token is built from the path that PaintActions.decodePath returns, while the
                // event carries the raw string.
                StateCache.getInstance().createToken(PaintActions.decodePath(value));
                AppEventBus.getInstance().post(new CategoryChangeEvent(value));
            } else if (msg.what == 2) {
                Logger2.log("GLSaveProgress", "遮罩图更新完成触发等待");
            } else
                super.handleMessage(msg);
        }
    }
}
