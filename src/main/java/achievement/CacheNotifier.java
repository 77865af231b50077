/*
 * Runs on the main thread after a group load and passes the manager's per-category group map to
 * the loader's callback when that callback is non-null.
 */
package achievement;

public class CacheNotifier implements Runnable {
    public final LanleZoLoader loader;

    public CacheNotifier(LanleZoLoader lanleZoLoader) {
        loader = lanleZoLoader;
    }

    @Override
    public void run() {
        LanleZoLoader lanleZoLoader = loader;
        if (lanleZoLoader.callback != null) {
            lanleZoLoader.callback.onResult(lanleZoLoader.manager.groupsByCategory);
        }
    }
}
