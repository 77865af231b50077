/*
 * Lazily created singleton that sets up a screenshot helper only when the ScreenshotListener
 * config flag is on.
 */
package app.screenshot;

import android.content.Context;

import config.ConfigStore;

public class ScreenshotManager {
    private static volatile ScreenshotManager instance;
    private boolean enabled = false;
    private ScreenshotHelper helper;

    private ScreenshotManager() {
    }

    public static ScreenshotManager getInstance() {
        if (instance == null) {
            synchronized (ScreenshotManager.class) {
                if (instance == null) {
                    instance = new ScreenshotManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // The flag defaults to false; when it is off, helper stays null.
        if (ConfigStore.getBoolean("ScreenshotListener", false)) {
            helper = ScreenshotHelper.getInstance(context);
        }
    }

}
