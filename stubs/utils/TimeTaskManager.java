// Stands in for the ad mediation core of the maker's platform SDK (utils.TimeTaskManager): it paces ad
// requests. A task added under a key runs once on the main thread at the next turn of the main loop (a task
// added again under the same key before that replaces the earlier one); requests stop while the device has
// no network.
package utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.common.common.UserAppHelper;

import java.util.HashMap;
import java.util.Map;

public class TimeTaskManager {

    public interface TimeTaskCallback {
        void taskTimeDown();
    }

    private static TimeTaskManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> tasks = new HashMap<>();

    public static TimeTaskManager getInstance() {
        if (instance == null) {
            synchronized (TimeTaskManager.class) {
                if (instance == null) {
                    instance = new TimeTaskManager();
                }
            }
        }
        return instance;
    }

    public synchronized void addTimeTask(final String key, final TimeTaskCallback callback) {
        Runnable old = tasks.remove(key);
        if (old != null) {
            handler.removeCallbacks(old);
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                synchronized (TimeTaskManager.this) {
                    tasks.remove(key);
                }
                callback.taskTimeDown();
            }
        };
        tasks.put(key, task);
        handler.post(task);
    }

    public boolean isStopRequestWithNoNet() {
        Context context = UserAppHelper.curApp();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }
}
