/*
 * Shows toasts through one lazily created instance, made with double-checked locking on a volatile
 * field. It holds a Handler bound to the main looper, so calls from other threads are posted
 * there.
 */
package toast;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorratro.app.base.BaseApplication;

/**
 * Shows short toasts with the application context, on the main thread whatever thread calls.
 */
public class ToastHelper {

    private static volatile ToastHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ToastHelper() {
    }

    public static ToastHelper getInstance() {
        if (instance == null) {
            synchronized (ToastHelper.class) {
                if (instance == null) {
                    instance = new ToastHelper();
                }
            }
        }
        return instance;
    }

    public void show(final String text) {
        // Null or empty text shows nothing, as does a call made before the application exists.
        if (TextUtils.isEmpty(text) || BaseApplication.cur() == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseApplication.cur(), text, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The application is looked up again when the posted task runs, not when it is
                    // queued.
                    Toast.makeText(BaseApplication.cur(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void showToast(String text) {
        show(text);
    }
}
