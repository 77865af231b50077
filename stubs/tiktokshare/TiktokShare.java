package tiktokshare;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.com.comshare.ComShareTiktokBroadcast;

import provider.KeyProvider;

/**
 * Stands in for the maker's TikTok share module (over TikTok's OpenSDK). TikTok is not on this
 * host: a share opens nothing and reports nothing on its own. The callback of the last share hears
 * the result only when the return leg reports one (com.com.comshare -> share.Renderer).
 */
public class TiktokShare {
    /**
     * The broadcast by which the SDK reports a finished share to the app's receiver.
     */
    public static final String ACTION_SHARE_RESULT = "com.com.comshare.TIKTOK_SHARE_RESULT";

    public static TiktokShareCallback pending;

    public static ComShareTiktokBroadcast registerShareReceiver(Activity activity, KeyProvider keyProvider) {
        ComShareTiktokBroadcast receiver = new ComShareTiktokBroadcast();
        IntentFilter filter = new IntentFilter(ACTION_SHARE_RESULT);
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
        return receiver;
    }

    public static void shareVideo(Activity activity, KeyProvider keyProvider, String path, TiktokShareCallback callback) {
        pending = callback;
    }

    public static void release() {
        pending = null;
    }
}
