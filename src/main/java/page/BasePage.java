package page;

import android.view.View;

import app.elmefen.AttachableView;

/**
 * A page presenter that its fragment drives by hand: bindView when the view is made, lock on
 * resume, pause on pause (which unlocks, where subclasses save their state) and destroy with the
 * view.
 */
public class BasePage<V extends View> extends AttachableView<V> {

    /**
     * The bound root view; null before bindView and after destroy.
     */
    public V rootView;

    public void bindView(V view) {
        rootView = view;
        attach(view);
    }

    public void pause() {
        unlock();
    }

    public void destroy() {
        if (isAttached()) {
            detach();
        }
        rootView = null;
    }
}
