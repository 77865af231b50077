/*
 * Lazily holds one SaveManager bound to the application's main activity. getHelper creates and
 * binds it on the first call and sets helperActive, and release unbinds it and clears the flag, so
 * the next getHelper builds and binds a fresh one.
 */
package achievement;


import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.sergorps.evresr.SaveManager;

public class ActivityHelperManager {
    private static ActivityHelperManager instance;

    private ActivityHelperManager() {
    }

    public static ActivityHelperManager getInstance() {
        if (instance == null) {
            synchronized (ActivityHelperManager.class) {
                if (instance == null) {
                    instance = new ActivityHelperManager();
                }
            }
        }
        return instance;
    }

    /**
     * Still referenced after release; only helperActive tells whether it is currently bound.
     */
    public SaveManager helper;
    public boolean helperActive = false;

    public void release() {
        if (helperActive && helper != null) {
            helper.unbindService(BaseApplication.cur().getMainAct());
        }
        helperActive = false;
    }

    public SaveManager getHelper() {
        if (!helperActive) {
            helperActive = true;
            helper = new SaveManager();
            helper.bindService(BaseApplication.cur().getMainAct());
        }
        return helper;
    }
}
