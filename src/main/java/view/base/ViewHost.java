/*
 * Holds a view and an active flag; release runs the onRelease hook before clearing view, so
 * overrides still see it.
 */
package view.base;

import android.view.View;

public class ViewHost {
    protected View view;
    private final String tag = getClass().getSimpleName();
    /**
     * 是否激活
     */
    public boolean active;

    public void deactivate() {
        active = false;
    }
    public void activate() {
        active = true;
    }

    public void release() {
        onRelease();
        view = null;
    }

    public void onRelease() {

    }
}
