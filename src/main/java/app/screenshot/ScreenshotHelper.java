/*
 * Registers one shared observer on the external images table the first time getInstance runs and
 * logs the uri of each change. Later calls return the same object without registering again.
 */
package app.screenshot;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import app.paint.debug.Logger2;

/**
 * Watches the media store for new images (screenshots) from its first getInstance on, and logs each.
 */
public class ScreenshotHelper extends ContentObserver {
    private static ScreenshotHelper instance;

    private ScreenshotHelper() {
        // The main-looper handler makes onChange run on the UI thread.
        super(new Handler(Looper.getMainLooper()));
    }

    public static synchronized ScreenshotHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenshotHelper();
            // Passing true also reports changes to individual image uris beneath the table.
            context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, instance);
        }
        return instance;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        Logger2.log("ScreenshotHelper", "new image " + uri);
    }
}
