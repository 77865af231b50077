/*
 * Runs on the looper it is given and sends a string result to every client callback registered in
 * the binder's service. Message what 1 calls onDone, what 2 calls onMessage, and any other code is
 * ignored.
 */
package com.myproject.paintcore.sergorps.evresr;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

public class CallbackHandler extends Handler {
private final PaintServiceBinder binder;
public CallbackHandler(PaintServiceBinder binder, Looper looper) {
        super(looper);
        this.binder = binder;
    }
    @Override
    public void handleMessage(Message msg) {
        String value = (String) msg.obj;
        if (msg.what == 1) {
            // beginBroadcast takes a snapshot of the registered callbacks and must be paired with
            // finishBroadcast before the next broadcast. A RemoteException from one client is
            // logged, and the loop goes on to the rest.
            int count = binder.service.callbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    binder.service.callbacks.getBroadcastItem(i).onDone(value);
                }catch (RemoteException e){
                    e.printStackTrace();
                }
            }
            binder.service.callbacks.finishBroadcast();
        }else if ( msg.what == 2) {
            int count = binder.service.callbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    binder.service.callbacks.getBroadcastItem(i).onMessage(value);
                }catch (RemoteException e){
                    e.printStackTrace();
                }
            }
            binder.service.callbacks.finishBroadcast();
        }
    }
}
