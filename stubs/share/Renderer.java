package share;

import android.content.Context;

import tiktokshare.TiktokShare;

/**
 * Stands in for the result relay of the maker's TikTok share module: the return leg
 * (com.com.comshare's entry activity and receiver) reports a share's result here, and it goes to
 * the callback of the share that is waiting, once.
 */
public class Renderer {
    public static void notifyShareResult(Context context, boolean success, String msg) {
        if (TiktokShare.pending == null) {
            return;
        }
        if (success) {
            TiktokShare.pending.onSuccess(true);
        } else {
            TiktokShare.pending.onError(msg);
        }
        TiktokShare.pending = null;
    }
}
