/*
 * Broadcast receiver that reports a successful share with an empty message to share.Renderer for
 * any broadcast it gets, without reading the intent.
 */
package com.com.comshare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import share.Renderer;

/**
 * tiktok分享
 */
public class ComShareTiktokBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Renderer.notifyShareResult(context, true, "");
    }
}
