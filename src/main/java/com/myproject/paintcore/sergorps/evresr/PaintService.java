/*
 * A bound service that hands out a PaintServiceBinder only to bind intents whose action is the
 * IService class name. It owns the RemoteCallbackList that the binder and CallbackHandler use to
 * reach clients. The other lifecycle methods only log.
 */
package com.myproject.paintcore.sergorps.evresr;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.util.Log;

import com.myproject.paintcore.progress.server.ICallback;
import com.myproject.paintcore.progress.server.IService;

public class PaintService extends Service {
   public final RemoteCallbackList<ICallback> callbacks = new RemoteCallbackList<>();
   private final IService.Stub binder = new PaintServiceBinder(this);

   @Override
   public IBinder onBind(Intent intent) {
      Log.i("Service", "onBind");
      return IService.class.getName().equals(intent.getAction()) ? this.binder : null;
   }

   @Override
   public void onCreate() {
      Log.i("Service", "onCreate");
   }

   @Override
   public void onDestroy() {
      Log.i("Service", "onDestroy");
      // kill unregisters every callback and makes the list refuse later registrations once the
      // service is gone.
      this.callbacks.kill();
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      Log.i("Service", "Received start id " + startId + ": " + intent);
      return START_NOT_STICKY;
   }

   @Override
   public void onTaskRemoved(Intent rootIntent) {
      Log.i("Service", "onTaskRemoved");
   }
}
