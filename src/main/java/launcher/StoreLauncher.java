package launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dorratro.app.base.BaseApplication;

/**
 * Opens a store page: the given URL when there is one, else the market page of packageName (this
 * app when it is empty), falling back to the Play Store web page when no market app is installed.
 */
public class StoreLauncher {
    private static final String TAG = "StoreLauncher";

    /**
     * type and extras select store variants of other builds; this build has one store and only logs
     * them with the title.
     */
    public static void launch(int type, String packageName, String title, String url, String[] extras) {
        Context context = BaseApplication.cur();
        if (context == null) {
            return;
        }
        Log.d(TAG, "launch type:" + type + " title:" + title + " url:" + url);
        String pkg = TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName;
        String target = TextUtils.isEmpty(url) ? "market://details?id=" + pkg : url;
        if (!open(context, target)) {
            open(context, "https://play.google.com/store/apps/details?id=" + pkg);
        }
    }

    private static boolean open(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "nothing opens " + uri);
            return false;
        }
    }
}
