/*
 * Turns save results from ProgressImageManager into messages on the binder's handler, each
 * carrying the string. Success becomes what 1, which clients receive as onDone, and failure
 * becomes what 2, which clients receive as onMessage.
 */
package com.myproject.paintcore.sergorps.evresr;

import app.fill.SaveCallback;

public class ProgressListener implements SaveCallback {
    private final PaintServiceBinder binder;

    public ProgressListener(PaintServiceBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onSuccess(String result) {
        PaintServiceBinder.getHandler(binder).sendMessage(PaintServiceBinder.getHandler(binder).obtainMessage(1, result));
    }

    @Override
    public void onFailure(String value) {
        PaintServiceBinder.getHandler(binder).sendMessage(PaintServiceBinder.getHandler(binder).obtainMessage(2, value));
    }
}
